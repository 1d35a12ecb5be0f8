// Stand-in for the algo library's IgnoreOutput: the rows are dropped.
package kd.bos.algo.output;

import kd.bos.algo.Output;

public class IgnoreOutput implements Output {

    private static final long serialVersionUID = 1L;
}
