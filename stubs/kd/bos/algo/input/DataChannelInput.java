// Stand-in for the algo library's DataChannelInput: rows written to a data channel, by its id.
package kd.bos.algo.input;

import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;

public class DataChannelInput implements Input {

    private static final long serialVersionUID = 1L;

    private final String channelId;
    private final RowMeta rowMeta;

    public DataChannelInput(String channelId, RowMeta rowMeta) {
        this.channelId = channelId;
        this.rowMeta = rowMeta;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }
}
