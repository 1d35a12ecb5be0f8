// Stand-in for the algo library's Output: where a job's rows go.
package kd.bos.algo;

import java.io.Serializable;

public interface Output extends Serializable {
}
