/*
 * Base for per-node translators: each holds one logical node in x, and go builds its Flink DataSet
 * using the shared dup map.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;

public abstract class Translator<T extends DataSetX> {

	protected T x;

	public Translator(T x) {
		this.x = x;
	}

	public abstract DataSet<RowX> go(final ExecutionEnvironment env,final Map<DataSetX, DataSet<RowX>> dup);
}
