// Stand-in for the algo library's PrintOutput: the rows are printed to standard output.
package kd.bos.algo.output;

import kd.bos.algo.Output;

public class PrintOutput implements Output {

    private static final long serialVersionUID = 1L;
}
