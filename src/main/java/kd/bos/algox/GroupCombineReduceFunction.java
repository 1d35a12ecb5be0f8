package kd.bos.algox;

/**
 * A group reduce whose combine pre-reduces each partition before the final reduce.
 */
public interface GroupCombineReduceFunction extends GroupReduceFunction, GroupCombineFunction {
}
