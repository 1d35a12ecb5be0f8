/*
 * Runs the same ten-row sort warm-up job against a remote cluster. Unlike the local version, it
 * commits every time, after creating a request context, and waits longer.
 */
package kd.bos.algox.service;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;
import kd.bos.algo.output.IgnoreOutput;
import kd.bos.algox.AlgoX;
import kd.bos.algox.DataSetX;
import kd.bos.algox.JobSession;
import kd.bos.context.RequestContextCreator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class RemoteClusterStart {
	
	private static Log log = LogFactory.getLog(RemoteClusterStart.class);


	public static void start() {
		JobSession session =  AlgoX.createSession("Remote Demo");
		RowMeta rowMeta = new RowMeta(new String[] {"name"},new DataType[] {DataType.StringType});
		ArrayList<Object[]> data = new ArrayList<Object[]>();
		for(int i = 0 ; i < 10 ;i++) {
			Object[] row = new Object[] {""+ System.currentTimeMillis()%10000};
			data.add(row);
		}
		CollectionInput input = new CollectionInput(rowMeta,data);
		DataSetX dataSet = session.fromInput(input);
		dataSet = dataSet.orderBy("name");
		dataSet.output(new IgnoreOutput());
		
		// The request context is created right before commit, so it exists while the job is
		// submitted.
		RequestContextCreator.createForPreheat("0","0");
		
		try{
			// Waits up to 60 seconds; any Throwable is logged instead of rethrown, so a failed
			// warm-up does not stop the calling service from starting.
			session.commit(60, TimeUnit.SECONDS);
		}catch(Throwable t) {
			log.error(t);
		}
		
	}

	
}
