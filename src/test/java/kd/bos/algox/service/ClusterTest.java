/*
 * Starts a master and a worker in this JVM, then reaches the master through an RPC proxy. The
 * tests check that a worker with an unreachable master host fails to start, that a warm-up job
 * named "Remote Demo" has finished, and that jobs run both through a session and as a hand-built
 * Flink JobGraph. They also read rows from an ORM DataSet. The enable properties are set once in
 * startCluster and never cleared, so they stay set for the rest of the JVM.
 */
package kd.bos.algox.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.AlgoException;
import kd.bos.algo.input.DataSetInput;
import kd.bos.algo.output.IgnoreOutput;
import kd.bos.algox.AlgoX;
import kd.bos.algox.JobApiTest;
import kd.bos.algox.JobSession;
import kd.bos.algox.cluster.ClusterConfigKeys;
import kd.bos.algox.flink.cluster.master.MasterRuntimeContext;
import kd.bos.algox.flink.core.translate.Translate;
import kd.bos.algox.flink.rpc.MasterRpcService;
import kd.bos.algox.flink.utils.ObjectSerde;
import kd.bos.algox.jobman.JobDetail;
import kd.bos.orm.ORM;
import kd.bos.service.register.ServiceRegister;

import org.apache.flink.api.common.time.Time;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.client.FlinkPipelineTranslationUtil;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.runtime.jobgraph.JobGraph;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A master and a worker in this JVM, started as the platform starts AlgoXService, and reached
 * through the RPC proxy as another JVM would.
 */
public class ClusterTest {

    /**
     * The proxy all tests share, looked up only after the service has started.
     */
    private static MasterRpcService master;

    @BeforeClass
    public static void startCluster() {
        // Both roles are enabled before start() so the start runs with the master and worker
        // switched on.
        System.setProperty(ClusterConfigKeys.KEY_MASTER_ENABLE, "true");
        System.setProperty(ClusterConfigKeys.KEY_WORKER_ENABLE, "true");
        new AlgoXService().start();
        master = ServiceRegister.getConsumer("MasterRpcService");
    }

    @Test(expected = AlgoException.class)
    public void aWorkerThatCannotStartFails() {
        // The host contains a space, and start() is expected to throw AlgoException. The property
        // is cleared in finally so later tests see the default host again.
        System.setProperty(ClusterConfigKeys.KEY_MASTER_HOST, "bad host");
        try {
            new WorkerService().start();
        } finally {
            System.clearProperty(ClusterConfigKeys.KEY_MASTER_HOST);
        }
    }

    @Test
    public void runsTheRemoteWarmUpJob() throws Exception {
        boolean finished = false;
        // Waits up to 10 seconds for the list of every job the dispatcher holds.
        for (Object jobId : MasterRuntimeContext.getDispatcherGateway()
                .listJobs(Time.seconds(10)).get()) {
            JobDetail detail = master.getJobDetail(jobId.toString());
            // The |= keeps finished true once any job matches, so one finished "Remote Demo" is
            // enough.
            finished |= "Remote Demo".equals(detail.getName()) && "FINISHED".equals(detail.getStatus());
        }
        assertTrue(finished);
    }

    @Test
    public void submitsJobsThroughTheRpc() {
        JobSession session = AlgoX.createSession("context");
        List<String> rows = JobApiTest.printed(session, session.fromInput(JobApiTest.people()).groupBy("dept")
                .count("name"));
        // Grouping by dept gives dev, sales and null, which makes three rows.
        assertEquals(3, rows.size());

        session = AlgoX.createSession("graph");
        // IgnoreOutput gives the job a sink without printing.
        session.fromInput(JobApiTest.people()).output(new IgnoreOutput());
        Configuration configuration = master.getMasterConfiguration();
        ExecutionEnvironment env = new ExecutionEnvironment(configuration);
        // Translates the session's job into the environment, which createProgramPlan then turns
        // into a plan named "graph".
        Translate.translate(env, session);
        // Parallelism 1. The graph is serialized to bytes before it goes over the RPC.
        JobGraph graph = FlinkPipelineTranslationUtil.getJobGraph(getClass().getClassLoader(),
                env.createProgramPlan("graph"), configuration, 1);
        Object jobId = master.submitJob(ObjectSerde.toBytes(graph), 60);
        // Asserted right after submitJob returns, so this expects submitJob to return only once
        // the job has ended.
        assertEquals("FINISHED", master.getJobDetail(jobId).getStatus());
        assertEquals("graph", master.getJobDetail(jobId).getName());
    }

    @Test
    public void readsAnAlgoDataSetThroughAWrittenChannel() throws Exception {
        // Same in-memory database the ORM stub reads by default.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:algox;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE")) {
            connection.createStatement().execute("create table dept(name varchar(20));"
                    + "insert into dept values ('dev'), ('ops')");
        }
        JobSession session = AlgoX.createSession("channel");
        // orderBy fixes the order, so the unsorted printed list is compared directly.
        assertEquals(List.of("[dev]", "[ops]"), JobApiTest.printed(session, session.fromInput(
                new DataSetInput(ORM.create().queryDataSet("key", "dept", "name", null))).orderBy("name")));
    }
}
