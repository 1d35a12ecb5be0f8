// Stand-in for the algo library's Input: where a job's rows come from.
package kd.bos.algo;

import java.io.Serializable;

public interface Input extends Serializable {

    RowMeta getRowMeta();
}
