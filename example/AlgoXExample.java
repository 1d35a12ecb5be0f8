/*
 * Builds a five-row employee input, keeps salaries of at least 2000 and defines two outputs on
 * that one filtered data set: name and salary sorted by salary descending, and a per-department
 * salary sum with a name count. Nothing runs until commit, which submits both outputs as one job.
 */
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;
import kd.bos.algo.output.PrintOutput;
import kd.bos.algox.AlgoX;
import kd.bos.algox.DataSetX;
import kd.bos.algox.JobSession;
import kd.bos.algox.service.AlgoXService;

/**
 * Starts AlgoX as the platform does, then runs a small job and prints its rows: locally, or on the
 * master that -Dalgox.master.host names.
 */
public class AlgoXExample {

    public static void main(String[] args) {
        new AlgoXService().start();

        RowMeta rowMeta = new RowMeta(new String[] {"name", "dept", "salary"},
                new DataType[] {DataType.StringType, DataType.StringType, DataType.IntegerType});
        CollectionInput input = new CollectionInput(rowMeta, Arrays.asList(
                new Object[] {"Ann", "sales", 3000},
                new Object[] {"Bob", "sales", 2000},
                new Object[] {"Cid", "dev", 4000},
                new Object[] {"Dan", "dev", 5000},
                new Object[] {"Eve", "hr", 1000}));

        JobSession session = AlgoX.createSession("Example");
        // Eve (1000) is dropped, so the sorted output is Dan 5000, Cid 4000, Ann 3000, Bob 2000,
        // and the grouped output is sales 5000 with count 2 and dev 9000 with count 2, with no hr
        // row.
        DataSetX employees = session.fromInput(input).filter("salary >= min", Map.of("min", 2000));
        employees.select("name", "salary").orderBy("salary desc").output(new PrintOutput());
        employees.groupBy("dept").sum("salary").count("name").output(new PrintOutput());
        session.commit(60, TimeUnit.SECONDS);
        System.exit(0);
    }
}
