// Stand-in for the algo library's Calc: a compiled expression, evaluated against a row.
package kd.bos.algo.sql.tree.calc;

import kd.bos.algo.Row;

public interface Calc {

    Object execute(Row row, Object context);
}
