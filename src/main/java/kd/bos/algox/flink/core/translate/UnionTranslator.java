/*
 * Translates a union node into a Flink union of two upstream DataSets, each obtained through
 * Translate.translateDataSet so inputs that were already translated are reused.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.UnionDataSetX;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.UnionOperator;

public class UnionTranslator extends Translator<UnionDataSetX>{

	public UnionTranslator(UnionDataSetX x) {
		super(x);
	}

	@Override
	public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {

		AbstractDataSetX xs1 = (AbstractDataSetX) x.getSource();
		DataSet<RowX> source1 = Translate.translateDataSet(env,xs1, dup);
		
		// The first input comes from getSource() and the second from element 1 of getSources();
		// the resulting operator is named from the node's location.
		AbstractDataSetX xs2 = (AbstractDataSetX) x.getSources().get(1);
		DataSet<RowX> source2 = Translate.translateDataSet(env,xs2, dup);
		
		UnionOperator<RowX> operator = source1.union(source2);
		operator.name("Union at " + x.getLocation());
		
		return operator;
	}

}
