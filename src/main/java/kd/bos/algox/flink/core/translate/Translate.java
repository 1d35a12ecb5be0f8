/*
 * Turns a job's sinks into Flink DataSink operators. Each sink is built by walking back from its
 * source node through translateDataSet, which picks a Translator by the node's concrete type; that
 * Translator's go method translates the node's own inputs through translateDataSet again, passing
 * the same dup map. The dup map is shared by every sink in one call, so a node reached from
 * several sinks or branches is translated once and its Flink DataSet is reused. Source nodes
 * become Flink inputs via InputTranslate, and output formats come from OutputTranslate.
 */
package kd.bos.algox.flink.core.translate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.AlgoException;
import kd.bos.algo.Input;
import kd.bos.algo.Output;
import kd.bos.algox.DataSetX;
import kd.bos.algox.JobSession;
import kd.bos.algox.JoinDataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AddFieldsDataSetX;
import kd.bos.algox.core.AggregatorDataSetX;
import kd.bos.algox.core.DataSinkX;
import kd.bos.algox.core.DataSourceX;
import kd.bos.algox.core.DistinctDataSetX;
import kd.bos.algox.core.FilterDataSetX;
import kd.bos.algox.core.FlatMapDataSetX;
import kd.bos.algox.core.GroupCombineDataSetX;
import kd.bos.algox.core.GroupCombineReduceDataSetX;
import kd.bos.algox.core.GroupReduceDataSetX;
import kd.bos.algox.core.MapDataSetX;
import kd.bos.algox.core.PartitionByHashDataSetX;
import kd.bos.algox.core.ReduceDataSetX;
import kd.bos.algox.core.RemoveFieldsDataSetX;
import kd.bos.algox.core.SelectDataSetX;
import kd.bos.algox.core.SortGlobalDataSetX;
import kd.bos.algox.core.TopDataSetX;
import kd.bos.algox.core.UnionDataSetX;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.io.InputFormat;
import org.apache.flink.api.common.io.RichOutputFormat;
import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.DataSink;
import org.apache.flink.api.java.operators.DataSource;
import org.apache.flink.api.java.operators.Operator;
import org.apache.flink.core.io.InputSplit;

public class Translate {
	
	
	/**
	 * Reads the sinks registered in the session context and returns one DataSink for each, in the
	 * same order.
	 */
	public static List<DataSink<RowX>> translate(ExecutionEnvironment env, JobSession session) {
		
		List<DataSinkX> sinks = session.getContext().getDataSinks();
		
		return translate(env,sinks);
	}
	
	
	public static List<DataSink<RowX>> translate(ExecutionEnvironment env,List<DataSinkX> sinks) {
		
		ArrayList<DataSink<RowX>> result = new ArrayList<DataSink<RowX>>();
		
		// One memo for all sinks, so a node feeding two sinks maps to a single Flink DataSet
		// instead of being built twice.
		Map<DataSetX, DataSet<RowX>> dup = new HashMap<DataSetX, DataSet<RowX>>();
		
		for(DataSinkX sinkX : sinks) {
			
			DataSink<RowX> sink = translate(env,sinkX,dup);
			
			result.add(sink);
		}
		
		return result;
	}
	
	/**
	 * The upstream graph is translated before the output format is attached, and the sink is named
	 * from the format's simple class name, " at ", and the sink's location.
	 */
	private static DataSink<RowX> translate(ExecutionEnvironment env , DataSinkX sinkX, Map<DataSetX, DataSet<RowX>> dup) {
		
		DataSetX source = sinkX.getSource();
		
		DataSet<RowX> dataset = translateDataSet(env,source,dup);
		
		RichOutputFormat<RowX> outputFormat = translateOutput(source,sinkX.getOutput());
		
		DataSink<RowX> sink = dataset.output(outputFormat);
		sink.name(outputFormat.getClass().getSimpleName() + " at " + sinkX.getLocation());
		
		return sink;
	}
	
	
	/**
	 * On a cache hit the stored DataSet is returned at once; otherwise the first matching type in
	 * the chain below picks the translator, and that translator recurses into this method for the
	 * node's inputs.
	 */
	public static DataSet<RowX> translateDataSet(ExecutionEnvironment env,DataSetX source, Map<DataSetX, DataSet<RowX>> dup){
		
		if(dup.containsKey(source)) {
			return dup.get(source);
		}
		
		DataSet<RowX> result = null;
		
		if(source instanceof DataSourceX) {
			result = translateDataSource(env,(DataSourceX)source);
		}else if(source instanceof FilterDataSetX){
			result = (new FilterTranslator((FilterDataSetX)source)).go(env,dup);
		}else if(source instanceof MapDataSetX) {
			result = (new MapTranslator((MapDataSetX)source)).go(env,dup);
		}else if(source instanceof FlatMapDataSetX) {
			result = (new FlatMapTranslator((FlatMapDataSetX)source)).go(env,dup);
		}else if(source instanceof ReduceDataSetX) {
			result = (new ReduceTranslator((ReduceDataSetX)source)).go(env,dup);
		}else if(source instanceof GroupReduceDataSetX) {
			result = (new GroupReduceTranslator((GroupReduceDataSetX)source)).go(env,dup);
		}else if(source instanceof GroupCombineDataSetX) {
			result = (new GroupCombineTranslator((GroupCombineDataSetX)source)).go(env,dup);
		}else if(source instanceof GroupCombineReduceDataSetX) {
			result = (new GroupCombineReduceTranslator((GroupCombineReduceDataSetX)source)).go(env,dup);
		}else if(source instanceof SelectDataSetX) {
			result = (new SelectTranslator((SelectDataSetX)source)).go(env,dup);
		}else if(source instanceof TopDataSetX) {
			result = (new TopTranslator((TopDataSetX)source)).go(env,dup);
		}else if(source instanceof SortGlobalDataSetX) {
			result = (new SortGlobalTranslator((SortGlobalDataSetX)source)).go(env,dup);
		}else if(source instanceof UnionDataSetX) {
			result = (new UnionTranslator((UnionDataSetX)source)).go(env,dup);
		}else if(source instanceof AggregatorDataSetX) {
			result = (new AggregatorTranslator((AggregatorDataSetX)source)).go(env,dup);
		}else if(source instanceof DistinctDataSetX) {
			result = (new DistinctTranslator((DistinctDataSetX)source)).go(env,dup);
		}else if(source instanceof PartitionByHashDataSetX) {
			result = (new PartitionByHashTranslator((PartitionByHashDataSetX)source)).go(env,dup);
		}else if(source instanceof JoinDataSetX) {
			result = (new JoinTranslator((JoinDataSetX)source)).go(env,dup);
		}else if(source instanceof RemoveFieldsDataSetX) {
			result = (new RemoveFieldsTranslator((RemoveFieldsDataSetX)source)).go(env,dup);
		}else if(source instanceof AddFieldsDataSetX) {
			result = (new AddFieldsTranslator((AddFieldsDataSetX)source)).go(env,dup);
		}
		
		// A null result means no branch matched the node's type.
		if(result != null) {
			// The cast is needed because DataSet itself has no setParallelism, which Flink defines
			// on Operator.
			if(source.isSingleParallel()) {
				((Operator) result).setParallelism(1);
			}
			// Cached only after parallelism is set, so any later lookup reuses the finished
			// operator.
			dup.put(source, result);
			return result;
		}
		
		// Reached for any node type outside the chain; nothing is cached in that case.
		throw new AlgoException("Not support: "+source.getClass());
		
	}
	
	/**
	 * Creates a Flink input from the node's inputs, typed from its row meta and named by format
	 * class and location.
	 */
	private static DataSet<RowX> translateDataSource(ExecutionEnvironment env , DataSourceX x){
		
		Input[] inputs = x.getInputs();
		
		InputFormat<RowX, InputSplit> inputFormat = InputTranslate.translate(inputs);
		
		DataSource<RowX> dataSource = env.createInput(inputFormat, TypeUtil.toRowXType(x.getRowMeta()));
		dataSource.name(inputFormat.getClass().getSimpleName() + " at "+x.getLocation());
		
		
		
		// Several inputs cap parallelism at the input count when it is below the environment's: 3
		// inputs with environment parallelism 8 gives 3, while 10 inputs keep the default. One
		// input, or none, forces parallelism 1.
		if(inputs.length > 1) {
			if(inputs.length < env.getParallelism()) {
				dataSource.setParallelism(inputs.length);
			}
		}else {
			dataSource.setParallelism(1);
		}
		
		return dataSource;
	}
	
	
	
	
	private static RichOutputFormat<RowX> translateOutput(DataSetX source , Output output) {
		
		return OutputTranslate.translate(source,output);
	}
	
	
}
