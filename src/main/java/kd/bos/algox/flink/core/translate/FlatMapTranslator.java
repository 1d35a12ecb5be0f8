/*
 * Translates a flat-map node by building a FlatMapOperator directly rather than calling
 * source.flatMap. This lets the output row type be set explicitly from the node's RowMeta, or from
 * the source's RowMeta when the node has none.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.FlatMapDataSetX;
import kd.bos.algox.flink.core.myfunc.MyFlatMapFunction;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.FlatMapOperator;

public class FlatMapTranslator extends Translator<FlatMapDataSetX> {

    public FlatMapTranslator(FlatMapDataSetX source) {
        super(source);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        FlatMapFunction<RowX, RowX> func = new MyFlatMapFunction(x.getFunc());
        String callLocation = x.getLocation();
        RowMeta resultRowMeta = x.getRowMeta();
        // A null result RowMeta means the flat map keeps the input row shape.
        if (resultRowMeta == null) resultRowMeta = xs.getRowMeta();
        TypeInformation<RowX> resultType = TypeUtil.toRowXType(resultRowMeta);
        // source.clean applies Flink's closure cleaning to the function. The call location becomes
        // the operator's default name, without the "... at" prefix the other translators add.
        return new FlatMapOperator<>(source, resultType, source.clean(func), callLocation);
    }
}
