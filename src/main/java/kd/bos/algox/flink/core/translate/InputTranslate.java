/*
 * Builds a Flink InputFormat over one or more algo Input sources. Each input passes through
 * transInput, which replaces a DataSetInput with a DataChannelInput that carries the channel id
 * and the original row meta; any other input is kept as it is. One input yields a
 * SingleInputFormat, while several yield a MultiInputFormat holding the converted inputs in their
 * original order.
 */
package kd.bos.algox.flink.core.translate;

import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.DataChannelInput;
import kd.bos.algo.input.DataSetInput;
import kd.bos.algox.RowX;
import kd.bos.algox.cluster.ClusterClient;
import kd.bos.algox.cluster.ClusterFactory;
import kd.bos.algox.datachannel.DataChannels;
import kd.bos.algox.flink.core.inout.MultiInputFormat;
import kd.bos.algox.flink.core.inout.SingleInputFormat;

import org.apache.flink.api.common.io.InputFormat;
import org.apache.flink.core.io.InputSplit;

public class InputTranslate {

    public static InputFormat<RowX, InputSplit> translate(Input[] inputs) {
        // Only a length of exactly one takes the single path; any other length, zero included,
        // builds a MultiInputFormat.
        if (inputs.length == 1) {
            return translate(inputs[0]);
        } else {
            Input[] result = new Input[inputs.length];
            for (int i = 0; i < inputs.length; i++) {
                result[i] = transInput(inputs[i]);
            }
            return new MultiInputFormat(result);
        }
    }

    public static InputFormat<RowX, InputSplit> translate(Input input) {
        Input result = transInput(input);
        return new SingleInputFormat(result);
    }

    private static Input transInput(Input input) {
        if (input instanceof DataSetInput) {
            DataSet dataSet = ((DataSetInput) input).getDataSet();
            RowMeta rowMeta = input.getRowMeta();
            ClusterClient cluster = ClusterFactory.getFactory().getClusterClient();
            String channelId;
            // In local mode the rows go to an in-memory channel and the data set is not closed
            // here. Otherwise writeDataSet stores them and the finally block always closes the
            // data set, even when writing throws. Any error from close is swallowed so it cannot
            // replace the write's own exception.
            if (cluster.isLocal()) {
                channelId = DataChannels.writeDataSetToMem(dataSet);
            } else {
                try {
                    channelId = DataChannels.writeDataSet(dataSet);
                } finally {
                    try {
                        dataSet.close();
                    } catch (Throwable e) {
                    }
                }
            }
            return new DataChannelInput(channelId, rowMeta);
        } else {
            return input;
        }
    }

}
