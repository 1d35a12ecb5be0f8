/*
 * Acts as a Flink sink that writes to standard output. open prints the row meta once for each task
 * instance, and writeRecord then prints each record through its toString. getProducedType reports
 * the RowX type built from the same row meta. configure and close do nothing.
 */
package kd.bos.algox.flink.core.inout;

import java.io.IOException;

import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.io.RichOutputFormat;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.configuration.Configuration;

public class PrintOutputFormat extends RichOutputFormat<RowX> implements ResultTypeQueryable<RowX> {


    private static final long serialVersionUID=-2821686075873207315L;

    private TypeInformation<RowX> typeInfo;
    private RowMeta rowMeta;

    public PrintOutputFormat(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
        // The type info is built once here, so getProducedType works without open having run.
        typeInfo = TypeUtil.toRowXType(rowMeta);
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public void configure(Configuration configuration) {

    }

    @Override
    public void open(int taskNumber, int numTasks) throws IOException {
        // Runs once per parallel task, so with four tasks the header line appears four times.
        System.out.println(rowMeta.toString());
    }

    @Override
    public void writeRecord(RowX out) throws IOException {
        // Output text comes from RowX.toString, one line per record.
        System.out.println(out);
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }
}
