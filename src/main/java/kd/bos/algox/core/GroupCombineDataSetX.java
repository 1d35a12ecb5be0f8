/*
 * Plan node running a combine function over the grouper's groups; it declares the source's row
 * meta for its output.
 */
package kd.bos.algox.core;

import kd.bos.algox.GroupCombineFunction;
import kd.bos.algox.Grouper;

public class GroupCombineDataSetX extends FuncDataSetX<GroupCombineFunction> {

    private static final long serialVersionUID = 1L;

    public GroupCombineDataSetX(AbstractDataSetX source, GroupCombineFunction func, Grouper groupBy) {
        super(source, source.getRowMeta(), func, groupBy);
    }
}
