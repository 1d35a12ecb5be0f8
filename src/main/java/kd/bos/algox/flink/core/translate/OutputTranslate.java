/*
 * Maps an Output, by its class, to the RichOutputFormat that a Flink sink writes with. An ignore
 * output gets a format that does nothing, and a print output gets PrintOutputFormat built with the
 * source's row meta. Any other output throws AlgoException.
 */
package kd.bos.algox.flink.core.translate;

import kd.bos.algo.AlgoException;
import kd.bos.algo.Output;
import kd.bos.algo.output.IgnoreOutput;
import kd.bos.algo.output.PrintOutput;
import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.flink.core.inout.PrintOutputFormat;

import org.apache.flink.api.common.io.RichOutputFormat;
import org.apache.flink.configuration.Configuration;

/**
 * Turns an algo output into the Flink output format that writes it.
 */
public class OutputTranslate {

    public static RichOutputFormat<RowX> translate(DataSetX source, Output output) {
        if (output instanceof IgnoreOutput) {
            return new IgnoreOutputFormat();
        }
        if (output instanceof PrintOutput) {
            // Casts the source to AbstractDataSetX to reach its row meta, so a print output needs
            // a source of that kind.
            return new PrintOutputFormat(((AbstractDataSetX) source).getRowMeta());
        }
        throw new AlgoException("Not support output: " + output.getClass());
    }

    /** Drops every row. */
    private static class IgnoreOutputFormat extends RichOutputFormat<RowX> {

        private static final long serialVersionUID = 1L;

        /**
         * Every lifecycle method is empty. The sink still consumes its input but opens nothing and
         * writes nothing.
         */
        @Override
        public void configure(Configuration parameters) {
        }

        @Override
        public void open(int taskNumber, int numTasks) {
        }

        @Override
        public void writeRecord(RowX record) {
        }

        @Override
        public void close() {
        }
    }
}
