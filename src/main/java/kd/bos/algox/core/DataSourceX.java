package kd.bos.algox.core;

import kd.bos.algo.Input;

/**
 * A job's source: one input, or several read as one, all with the first input's row meta.
 */
public class DataSourceX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final Input[] inputs;

    public DataSourceX(JobContext context, Input[] inputs) {
        // At least one input is needed, or inputs[0] throws. The row meta is the first input's.
        super(inputs[0].getRowMeta());
        // Set here because a source has no upstream node to inherit it from.
        this.context = context;
        this.inputs = inputs;
    }

    public Input[] getInputs() {
        return inputs;
    }
}
