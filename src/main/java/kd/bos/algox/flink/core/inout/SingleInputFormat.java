/*
 * Reads one Input as a single Flink source split. The NonParallelInput marker keeps the source at
 * parallelism one, and createInputSplits returns exactly one split. open builds and opens an
 * executor for the input through InputExecutorFactory. reachedEnd, nextRecord and close then
 * delegate to that executor.
 */
package kd.bos.algox.flink.core.inout;

import java.io.IOException;

import kd.bos.algo.Input;
import kd.bos.algox.InputExecutor;
import kd.bos.algox.RowX;

import org.apache.flink.api.common.io.DefaultInputSplitAssigner;
import org.apache.flink.api.common.io.NonParallelInput;
import org.apache.flink.api.common.io.RichInputFormat;
import org.apache.flink.api.common.io.statistics.BaseStatistics;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.core.io.GenericInputSplit;
import org.apache.flink.core.io.InputSplit;
import org.apache.flink.core.io.InputSplitAssigner;

/**
 * @Description: 源输入
 */
public class SingleInputFormat extends RichInputFormat<RowX, InputSplit> implements NonParallelInput {

    private static final long serialVersionUID = 7596709072858743484L;

    private Input input;
    /**
     * Transient and built in open, so it exists only on the task that reads the split.
     */
    private transient InputExecutor<?> executor;

    public SingleInputFormat(Input input) {
        this.input = input;
    }

    @Override
    public void configure(Configuration configuration) {

    }

    @Override
    public void open(InputSplit inputSplit) throws IOException {
        // The split argument is not consulted, because only one split ever exists.
        executor = InputExecutorFactory.create(input);
        executor.open();
    }

    @Override
    public InputSplit[] createInputSplits(int minNumSplits) throws IOException {
        // minNumSplits is ignored, and the single split is number 0 of a total of 1.
        GenericInputSplit[] split = new GenericInputSplit[1];
        split[0] = new GenericInputSplit(0, 1);
        return split;
    }

    @Override
    public InputSplitAssigner getInputSplitAssigner(InputSplit[] inputSplits) {
        return new DefaultInputSplitAssigner(inputSplits);
    }

    @Override
    public BaseStatistics getStatistics(BaseStatistics statistics) throws IOException {
        return statistics;
    }

    @Override
    public void close() throws IOException {
        // Needs open to have set the executor.
        executor.close();
    }

    @Override
    public RowX nextRecord(RowX out) throws IOException {
        return executor.next(out);
    }

    @Override
    public boolean reachedEnd() throws IOException {
        // Inverts the executor's hasNext, which Flink checks before each nextRecord.
        return !executor.hasNext();
    }

    @Override
    public String toString() {
        // For example "SingleInputFormat(OrmInput)" when the input is an OrmInput.
        return getClass().getSimpleName()+"("+input.getClass().getSimpleName()+")";
    }
}
