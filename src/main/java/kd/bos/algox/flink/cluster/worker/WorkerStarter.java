package kd.bos.algox.flink.cluster.worker;

import kd.bos.algox.cluster.ClusterConfigKeys;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.core.plugin.PluginUtils;
import org.apache.flink.runtime.taskexecutor.TaskExecutorResourceUtils;
import org.apache.flink.runtime.taskexecutor.TaskManagerRunner;

/**
 * Starts a Flink task manager in this JVM that registers with the master ClusterConfigKeys names.
 */
public class WorkerStarter {

    /**
     * Exceptions from building the configuration or from start reach the caller unwrapped.
     */
    public static void startup() throws Exception {
        // Sizes the memory from this JVM's defaults, as no start script computed it.
        Configuration configuration = TaskExecutorResourceUtils.adjustForLocalExecution(
                ClusterConfigKeys.toFlinkConfiguration());
        // Plugins are loaded from the root folder that the configuration names.
        new TaskManagerRunner(configuration, PluginUtils.createPluginManagerFromRootFolder(configuration),
                TaskManagerRunner::createTaskExecutorService).start();
    }
}
