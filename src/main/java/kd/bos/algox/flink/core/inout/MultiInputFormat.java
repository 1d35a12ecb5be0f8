/*
 * Reads RowX records for Flink from several Input sources, with one input split per source, so
 * each split is read in full by whichever task receives it. createInputSplits makes split i for
 * inputs[i], and the DefaultInputSplitAssigner hands those splits out to tasks. open builds an
 * executor for the split's input through InputExecutorFactory and opens it, and reachedEnd,
 * nextRecord and close then delegate to that executor. The executor is transient and made fresh in
 * each open, so only the inputs array travels with the serialized format.
 */
package kd.bos.algox.flink.core.inout;

import java.io.IOException;

import kd.bos.algo.Input;
import kd.bos.algox.InputExecutor;
import kd.bos.algox.RowX;

import org.apache.flink.api.common.io.DefaultInputSplitAssigner;
import org.apache.flink.api.common.io.RichInputFormat;
import org.apache.flink.api.common.io.statistics.BaseStatistics;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.core.io.GenericInputSplit;
import org.apache.flink.core.io.InputSplit;
import org.apache.flink.core.io.InputSplitAssigner;

public class MultiInputFormat extends RichInputFormat<RowX,InputSplit> {

    private static final long serialVersionUID=7596709072858743484L;

    /**
     * Position in this array is the split number, so the order of inputs decides which split reads
     * which source.
     */
    private Input[] inputs;
    /**
     * Null until open runs, so reachedEnd, nextRecord and close all need open to be called first
     * for the current split.
     */
    private transient InputExecutor<?> executor;

    public MultiInputFormat(Input[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public void configure(Configuration configuration) {

    }

    @Override
    public void open(InputSplit inputSplit) throws IOException {
        // The split number picks the source: split 2 reads inputs[2] and opens a new executor for
        // it.
        executor = InputExecutorFactory.create(inputs[inputSplit.getSplitNumber()]);
        executor.open();
    }

    @Override
    public InputSplit[] createInputSplits(int minNumSplits) throws IOException {
        // minNumSplits is ignored and one split is made per input: three inputs give splits 0, 1
        // and 2, each with a total of 3.
        GenericInputSplit[] ret = new GenericInputSplit[inputs.length];
        for(int i = 0 ; i < ret.length ; i++) {
            ret[i] = new GenericInputSplit(i, ret.length);
        }
        return ret;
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
        executor.close();
    }

    @Override
    public RowX nextRecord(RowX out) throws IOException {
        // The reuse object out goes to the executor, which decides what to fill and return.
        return executor.next(out);
    }

    @Override
    public boolean reachedEnd() throws IOException {
        // Flink checks this before each nextRecord, so it inverts the executor's hasNext.
        return !executor.hasNext();
    }

    @Override
    public String toString() {
        // Lists the simple class name of each input in order, for example
        // "MultiInputFormat(OrmInput,OrmInput)" for two inputs of that class.
        String ret = getClass().getSimpleName() + "(" + inputs[0].getClass().getSimpleName();

        for(int i = 1 ; i < inputs.length ; i++) {
            ret += "," + inputs[i].getClass().getSimpleName();
        }

        ret += ")";

        return ret;
    }
}
