/*
 * Picks a task-side reader by the Input's class. ORM inputs get OrmInputExecutor, while collection
 * and data channel inputs share one reader over Object[] rows. Any other kind throws
 * AlgoException. The shared reader fetches its rows only in open. A data channel, which can be
 * read only once, is therefore consumed when the task opens it, not when the executor is built.
 */
package kd.bos.algox.flink.core.inout;

import java.util.Iterator;

import kd.bos.algo.AlgoException;
import kd.bos.algo.Input;
import kd.bos.algo.input.CollectionInput;
import kd.bos.algo.input.DataChannelInput;
import kd.bos.algo.input.OrmInput;
import kd.bos.algox.InputExecutor;
import kd.bos.algox.RowX;
import kd.bos.algox.datachannel.DataChannels;

/**
 * Gives the executor that reads an input inside a task.
 */
public class InputExecutorFactory {

    public static InputExecutor<?> create(Input input) {
        if (input instanceof OrmInput) {
            return new OrmInputExecutor((OrmInput) input);
        }
        if (input instanceof CollectionInput || input instanceof DataChannelInput) {
            return new ValuesInputExecutor(input);
        }
        throw new AlgoException("Not support input: " + input.getClass());
    }

    /** Reads rows held as value arrays: a collection's, or a data channel's read back. */
    private static class ValuesInputExecutor extends InputExecutor<Input> {

        private Iterator<Object[]> rows;

        ValuesInputExecutor(Input input) {
            super(input, input.getRowMeta());
        }

        @Override
        public void open() {
            // Both branches yield Object[] rows, so hasNext and next work the same for either
            // source. open must run before hasNext or next, because rows is set only here.
            rows = input instanceof CollectionInput ? ((CollectionInput) input).getData().iterator()
                    : DataChannels.read(((DataChannelInput) input).getChannelId()).iterator();
        }

        @Override
        public void close() {
        }

        @Override
        public boolean hasNext() {
            return rows.hasNext();
        }

        @Override
        public RowX next(RowX out) {
            // Wraps the raw array in a RowX and lets convertToRowX fill the caller's reused row,
            // which is returned.
            convertToRowX(out, new RowX(rows.next()));
            return out;
        }
    }
}
