/*
 * Builds the Flink configuration from ClusterConfigKeys and starts a session cluster entrypoint
 * with a wrapped component factory. While the cluster comes up, the wrapper fetches the dispatcher
 * gateway and stores it in MasterRuntimeContext. The configuration and enable flag are published
 * only after startCluster returns, and the MasterRpcServiceImpl provider is registered after that.
 * Clients therefore see a master only once its dispatcher is reachable. Any failure during start
 * becomes an AlgoException, and enable stays false.
 */
package kd.bos.algox.flink.cluster.master;

import java.time.Duration;

import kd.bos.algo.AlgoException;
import kd.bos.algox.cluster.ClusterConfigKeys;
import kd.bos.algox.flink.rpc.MasterRpcServiceImpl;
import kd.bos.service.register.ServiceRegister;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.runtime.dispatcher.DispatcherGateway;
import org.apache.flink.runtime.dispatcher.DispatcherId;
import org.apache.flink.runtime.entrypoint.SessionClusterEntrypoint;
import org.apache.flink.runtime.entrypoint.component.DefaultDispatcherResourceManagerComponentFactory;
import org.apache.flink.runtime.entrypoint.component.DispatcherResourceManagerComponent;
import org.apache.flink.runtime.entrypoint.component.DispatcherResourceManagerComponentFactory;
import org.apache.flink.runtime.resourcemanager.StandaloneResourceManagerFactory;
import org.apache.flink.runtime.webmonitor.retriever.impl.RpcGatewayRetriever;
import org.apache.flink.util.concurrent.ExponentialBackoffRetryStrategy;

/**
 * Starts a Flink standalone session master in this JVM: dispatcher, resource manager and blob
 * server, where ClusterConfigKeys says; then serves the master RPC to clients.
 */
public class MasterStarter {

    public static void startup() {
        Configuration configuration = ClusterConfigKeys.toFlinkConfiguration();
        try {
            // startCluster runs the startup on this thread, including the factory below, and
            // throws if any part fails.
            new SessionClusterEntrypoint(configuration) {
                @Override
                protected DispatcherResourceManagerComponentFactory createDispatcherResourceManagerComponentFactory(
                        Configuration conf) {
                    DispatcherResourceManagerComponentFactory factory = DefaultDispatcherResourceManagerComponentFactory
                            .createSessionComponentFactory(StandaloneResourceManagerFactory.getInstance());
                    // Wrapped to reach the dispatcher through the entrypoint's own RPC and HA services.
                    return (c, id, io, rpc, ha, blob, hb, dt, mr, store, mq, fe, handler) -> {
                        // Flink's session factory still builds every component from the same
                        // arguments. The wrapper only adds the gateway lookup after it.
                        DispatcherResourceManagerComponent component =
                                factory.create(c, id, io, rpc, ha, blob, hb, dt, mr, store, mq, fe, handler);
                        RpcGatewayRetriever<DispatcherId, DispatcherGateway> retriever = new RpcGatewayRetriever<>(rpc,
                                DispatcherGateway.class, DispatcherId::fromUuid,
                                new ExponentialBackoffRetryStrategy(21, Duration.ofMillis(5), Duration.ofMillis(20)));
                        // Feeds the HA dispatcher leader address to the retriever, which then
                        // connects to that leader's gateway.
                        ha.getDispatcherLeaderRetriever().start(retriever);
                        // Blocks the factory until the gateway resolves, so startCluster does not
                        // return before it is stored.
                        MasterRuntimeContext.dispatcherGateway = retriever.getFuture().get();
                        return component;
                    };
                }
            }.startCluster();
        } catch (Exception e) {
            throw new AlgoException("Start master failed.", e);
        }
        MasterRuntimeContext.configuration = configuration;
        // Set after the configuration and gateway, so any reader that sees true also sees them.
        MasterRuntimeContext.enable = true;
        ServiceRegister.registerProvider("MasterRpcService", new MasterRpcServiceImpl());
    }
}
