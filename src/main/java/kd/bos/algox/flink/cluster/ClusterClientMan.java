/*
 * Builds Flink batch jobs and submits them to whatever DispatcherGateway the caller passes, so the
 * local and master paths share one submit routine. A job either comes from a JobContext,
 * translated through an ExecutionEnvironment into a Plan and then a JobGraph, or arrives as a
 * ready JobGraph. Submission waits on the dispatcher's future up to the timeout and, unless
 * detached, also waits for the job result. Any failure is rethrown as AlgoException. getJobDetail
 * reads the dispatcher's archived view of a job from its hex id.
 */
package kd.bos.algox.flink.cluster;

import java.util.concurrent.TimeUnit;

import kd.bos.algo.AlgoException;
import kd.bos.algox.core.JobContext;
import kd.bos.algox.flink.core.translate.Translate;
import kd.bos.algox.jobman.JobDetail;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.flink.api.common.JobID;
import org.apache.flink.api.common.Plan;
import org.apache.flink.api.common.time.Time;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.client.FlinkPipelineTranslationUtil;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.CoreOptions;
import org.apache.flink.runtime.dispatcher.DispatcherGateway;
import org.apache.flink.runtime.executiongraph.ArchivedExecutionGraph;
import org.apache.flink.runtime.jobgraph.JobGraph;

/**
 * Runs jobs through a dispatcher: the local cluster's or the master's.
 */
public class ClusterClientMan {

    /** Translates the job's outputs into a JobGraph and submits it; detached returns without waiting. */
    public static Object submitJob(JobContext context, Configuration configuration, DispatcherGateway dispatcher,
            int timeoutSeconds, boolean detached) {
        ExecutionEnvironment env = new ExecutionEnvironment(configuration);
        // The same parallelism is handed to getJobGraph below as the default for the whole graph.
        env.setParallelism(configuration.get(CoreOptions.DEFAULT_PARALLELISM));
        // Adds a sink on env for each of the context's data sinks. Flink's createProgramPlan fails
        // when no sink was added.
        Translate.translate(env, context.getDataSinks());
        Plan plan = env.createProgramPlan(context.getName());
        // Resolves classes through this class's loader, so the job's classes must be visible from
        // it.
        JobGraph jobGraph = FlinkPipelineTranslationUtil.getJobGraph(ClusterClientMan.class.getClassLoader(), plan,
                configuration, env.getParallelism());
        return submit(jobGraph, dispatcher, timeoutSeconds, detached);
    }

    public static Object submitJob(JobGraph jobGraph, Configuration configuration, DispatcherGateway dispatcher,
            int timeoutSeconds) {
        return submit(jobGraph, dispatcher, timeoutSeconds, false);
    }

    private static Object submit(JobGraph jobGraph, DispatcherGateway dispatcher, int timeoutSeconds,
            boolean detached) {
        // The same seconds bound both the RPC call and the wait on its future. A non-detached job
        // must finish within that time after it is accepted, or the result wait times out.
        Time timeout = Time.seconds(timeoutSeconds);
        try {
            dispatcher.submitJob(jobGraph, timeout).get(timeoutSeconds, TimeUnit.SECONDS);
            if (!detached) {
                // Throws the job's own failure.
                dispatcher.requestJobResult(jobGraph.getJobID(), timeout).get(timeoutSeconds, TimeUnit.SECONDS)
                        .toJobExecutionResult(ClusterClientMan.class.getClassLoader());
            }
        } catch (Exception e) {
            // Timeouts, interruptions, rejected submits and the job's own failure all end here,
            // with the root cause's text in the message.
            throw new AlgoException("Job " + jobGraph.getName() + " failed: " + ExceptionUtils.getRootCause(e), e);
        }
        // The id comes from the JobGraph, so it exists even in detached mode before the job runs.
        // getJobDetail can take it back because it parses the string with JobID.fromHexString.
        return jobGraph.getJobID().toString();
    }

    public static JobDetail getJobDetail(Object jobId, DispatcherGateway dispatcher) {
        try {
            // get() has no timeout of its own. The 10-second RPC timeout is what completes the
            // future if the dispatcher doesn't answer.
            ArchivedExecutionGraph graph = dispatcher.requestJob(JobID.fromHexString(jobId.toString()),
                    Time.seconds(10)).get();
            // Status is the JobStatus enum name, such as RUNNING or FINISHED.
            return new JobDetail(jobId.toString(), graph.getJobName(), graph.getState().name());
        } catch (Exception e) {
            throw new AlgoException("Get job detail failed: " + jobId, e);
        }
    }
}
