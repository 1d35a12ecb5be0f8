// Stand-in for the algo library's DataSet: a row cursor, as an ORM query returns it.
package kd.bos.algo;

public interface DataSet {

    boolean hasNext();

    Row next();

    void close();

    RowMeta getRowMeta();
}
