/*
 * Turns objects into bytes with Java serialization and back again, wrapping any failure in
 * AlgoException.
 */
package kd.bos.algox.flink.utils;

import kd.bos.algo.AlgoException;

import org.apache.flink.util.InstantiationUtil;

/**
 * Java serialization of the objects that travel as bytes, such as a JobGraph.
 */
public class ObjectSerde {

    public static byte[] toBytes(Object object) {
        try {
            return InstantiationUtil.serializeObject(object);
        } catch (Exception e) {
            // Every object reachable from the argument must be serializable. The message names
            // only the top object's class.
            throw new AlgoException("Serialize failed: " + object.getClass(), e);
        }
    }

    public static Object fromBytes(byte[] bytes) {
        try {
            // Resolves classes with the current thread's context class loader, so a caller whose
            // classes live in another loader must set it first.
            return InstantiationUtil.deserializeObject(bytes, Thread.currentThread().getContextClassLoader());
        } catch (Exception e) {
            throw new AlgoException("Deserialize failed.", e);
        }
    }
}
