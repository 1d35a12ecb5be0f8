// Stand-in for the algo library's Row: positional access to one row's values.
package kd.bos.algo;

public interface Row {

    Object get(int index);
}
