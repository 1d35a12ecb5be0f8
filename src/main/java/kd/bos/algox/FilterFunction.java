/*
 * A row test for filter; a row is kept when test returns true.
 */
package kd.bos.algox;

import java.io.Serializable;

public interface FilterFunction extends Serializable {

    boolean test(RowX row);
}
