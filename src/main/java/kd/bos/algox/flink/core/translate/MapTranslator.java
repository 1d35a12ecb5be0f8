/*
 * Turns a MapDataSetX node into a Flink map operator that applies the node's function, wrapped in
 * MyMapFunction, to each row of the translated upstream data set.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.MapDataSetX;
import kd.bos.algox.flink.core.myfunc.MyMapFunction;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.MapOperator;

public class MapTranslator extends Translator<MapDataSetX> {

    public MapTranslator(MapDataSetX source) {
        super(source);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        MyMapFunction map = new MyMapFunction(x.getRowMeta(), x.getFunc());
        String callLocation = x.getLocation();
        RowMeta resultRowMeta = x.getRowMeta();
        // When the node has no row meta of its own, the output type falls back to the upstream
        // meta.
        if (resultRowMeta == null) {
            resultRowMeta = xs.getRowMeta();
        }

        TypeInformation<RowX> resultType = TypeUtil.toRowXType(resultRowMeta);
        // The operator is built directly with an explicit result type from TypeUtil, rather than
        // through source.map, so Flink takes that type instead of extracting one; clean prepares
        // the function for distribution.
        return new MapOperator<>(source, resultType, source.clean(map), callLocation);
    }
}
