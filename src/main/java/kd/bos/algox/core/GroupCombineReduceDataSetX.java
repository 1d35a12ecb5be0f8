/*
 * Plan node for a function that both combines and reduces each group; it carries the grouper and
 * keeps the source's row meta.
 */
package kd.bos.algox.core;

import kd.bos.algox.GroupCombineReduceFunction;
import kd.bos.algox.Grouper;

public class GroupCombineReduceDataSetX extends FuncDataSetX<GroupCombineReduceFunction> {

    private static final long serialVersionUID = 1L;

    public GroupCombineReduceDataSetX(AbstractDataSetX source, GroupCombineReduceFunction func, Grouper groupBy) {
        super(source, source.getRowMeta(), func, groupBy);
    }
}
