/*
 * Plan node running a group reduce over the grouper's groups; it declares the source's row meta
 * for its output.
 */
package kd.bos.algox.core;

import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.Grouper;

public class GroupReduceDataSetX extends FuncDataSetX<GroupReduceFunction> {

    private static final long serialVersionUID = 1L;

    public GroupReduceDataSetX(AbstractDataSetX source, GroupReduceFunction func, Grouper groupBy) {
        super(source, source.getRowMeta(), func, groupBy);
    }
}
