/*
 * Both writers drain the DataSet into a list of Object[] rows, one slot per field, and return a
 * fresh random UUID as the channel id. read first tries the in-memory map and goes to the file
 * only when the map has no entry for that id. The map and the directory are process-wide state
 * shared by every caller. A channel can be read once, since reading removes the map entry or
 * deletes the file. A second read of the same id finds neither and throws AlgoException.
 */
package kd.bos.algox.datachannel;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.AlgoException;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algox.cluster.ClusterConfigKeys;

/**
 * Hands an algo DataSet's rows to the tasks that read them, by a channel id: kept in this JVM for
 * the local cluster, or written to a file that a worker in another JVM reads.
 */
public class DataChannels {

    /**
     * Rows kept by channel id until read. A concurrent map lets writers and readers on several
     * threads put and remove entries.
     */
    private static final Map<String, List<Object[]>> MEM = new ConcurrentHashMap<>();

    public static String writeDataSetToMem(DataSet dataSet) {
        String channelId = UUID.randomUUID().toString();
        // Stores the list object itself, so only a reader in this same JVM can find it by the id.
        MEM.put(channelId, readAll(dataSet));
        return channelId;
    }

    public static String writeDataSet(DataSet dataSet) {
        String channelId = UUID.randomUUID().toString();
        File file = file(channelId);
        // Creates the channel directory on first use. The result of mkdirs is not checked, so a
        // directory that can't be made shows up as the open below failing.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file.toPath()))) {
            // Writes the whole list as one object, so a reader must load all rows back at once.
            out.writeObject(readAll(dataSet));
        } catch (IOException e) {
            throw new AlgoException("Write data channel failed: " + file, e);
        }
        return channelId;
    }

    /** Reads a channel's rows once: a memory channel is removed, a file deleted. */
    @SuppressWarnings("unchecked")
    public static List<Object[]> read(String channelId) {
        List<Object[]> rows = MEM.remove(channelId);
        if (rows != null) {
            return rows;
        }
        File file = file(channelId);
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file.toPath()))) {
            rows = (List<Object[]>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new AlgoException("Read data channel failed: " + file, e);
        }
        // Reached only after a successful read, so a failed read leaves the file in place. The
        // result of delete is not checked.
        file.delete();
        return rows;
    }

    private static ArrayList<Object[]> readAll(DataSet dataSet) {
        ArrayList<Object[]> rows = new ArrayList<>();
        // The field count is read once from the row meta, so every array has that width. For
        // example, 3 fields give an Object[3] per row.
        int count = dataSet.getRowMeta().getFieldCount();
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                values[i] = row.get(i);
            }
            rows.add(values);
        }
        return rows;
    }

    private static File file(String channelId) {
        // Uses the KEY_DATACHANNEL_DIR system property if set, else algox-datachannel under
        // java.io.tmpdir. The writing and reading JVMs must resolve the same path, or a file
        // channel is not found.
        return new File(System.getProperty(ClusterConfigKeys.KEY_DATACHANNEL_DIR,
                System.getProperty("java.io.tmpdir") + "/algox-datachannel"), channelId);
    }
}
