/*
 * Builds AlgoX jobs over five fixed people rows, and for joins a small dept table, then commits
 * each job on the local cluster with a print output and compares the captured row lines. Each call
 * to from opens a new session and stores it in the shared session field. The sorted and printed
 * helpers then commit that session, so a dataset must be committed before the next from call
 * replaces it. The join helper adds its second input to the same session for the same reason.
 * holdRestPort runs once before the tests to occupy port 8081.
 */
package kd.bos.algox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.algo.AlgoException;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Input;
import kd.bos.algo.JoinType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;
import kd.bos.algo.input.DataSetInput;
import kd.bos.algo.input.OrmInput;
import kd.bos.algo.output.PrintOutput;
import kd.bos.algox.flink.rpc.MasterRpcServiceImpl;
import kd.bos.algox.service.AlgoXService;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

import org.apache.flink.runtime.hack.io.network.LocalMode;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs through the API on the local cluster, checked by the rows the print output writes.
 */
public class JobApiTest {

    /**
     * Printed rows follow this field order, e.g. "[Ann, sales, 3000]", and salary is an Integer,
     * which the casts in groupsRows rely on.
     */
    static final RowMeta META = new RowMeta(new String[] {"name", "dept", "salary"},
            new DataType[] {DataType.StringType, DataType.StringType, DataType.IntegerType});
    /**
     * Join side keyed on dept, with one matching key (dev), one unmatched key (ops) and a null key
     * (floor 9).
     */
    static final RowMeta DEPT = new RowMeta(new String[] {"dept", "floor"},
            new DataType[] {DataType.StringType, DataType.IntegerType});

    /**
     * Overwritten by every from call, so it always refers to the session of the most recent from.
     */
    private JobSession session;
    /**
     * Static and never closed, so port 8081 stays bound for the rest of the JVM run.
     */
    static ServerSocket restPort;

    /** Holds the master's REST port, as a master on this machine does: the local cluster starts beside it. */
    @BeforeClass
    public static void holdRestPort() {
        try {
            restPort = new ServerSocket(8081);
        } catch (IOException e) {
            // Already held by another process: the same case.
        }
    }

    /**
     * Salaries total 3000+2000+4000+5000+1000 = 15000, and Eve's dept is null. Each call builds a
     * new input, so from(people(), people()) yields every row twice.
     */
    public static CollectionInput people() {
        return new CollectionInput(META, Arrays.asList(new Object[] {"Ann", "sales", 3000},
                new Object[] {"Bob", "sales", 2000}, new Object[] {"Cid", "dev", 4000},
                new Object[] {"Dan", "dev", 5000}, new Object[] {"Eve", null, 1000}));
    }

    /**
     * All given inputs feed one dataset in a session named "test".
     */
    private DataSetX from(Input... inputs) {
        session = AlgoX.createSession("test");
        return session.fromInput(inputs);
    }

    /** Commits with the print output and gives the rows printed, in print order. */
    public static List<String> printed(JobSession session, DataSetX result) {
        // The output must be attached before commit, since commit runs the job that prints.
        result.output(new PrintOutput());
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on, so each printed row reaches the buffer as it is written.
        System.setOut(new PrintStream(buffer, true));
        try {
            // Waits up to 60 seconds for the job. Any failure propagates to the caller after
            // System.out is restored.
            session.commit(60, TimeUnit.SECONDS);
        } finally {
            // Restored in finally so later tests and JUnit print to the real stream even when
            // commit throws.
            System.setOut(out);
        }
        // Keeps only lines starting with "[", the row format, which drops any other text printed
        // during the commit.
        return Arrays.stream(buffer.toString().split("\n")).filter(line -> line.startsWith("["))
                .collect(Collectors.toList());
    }

    private List<String> sorted(DataSetX result) {
        // Sorting gives an order-independent comparison. As strings, "[null, ...]" falls between
        // "[dev" and "[sales" because 'n' lies between 'd' and 's'.
        return printed(session, result).stream().sorted().collect(Collectors.toList());
    }

    @Test
    public void filtersAndMapsRows() {
        assertEquals(List.of("[Cid, dev, 4000]", "[Dan, dev, 5000]"),
                sorted(from(people()).filter(row -> "dev".equals(row.get(1)))));
        // min is bound to 2500 through the map. Ann (3000) and Dan (5000) pass, Bob (2000) fails
        // on salary, and Cid is excluded by name.
        assertEquals(List.of("[Ann, sales, 3000]", "[Dan, dev, 5000]"),
                sorted(from(people()).filter("salary >= min && name != 'Cid'", Map.of("min", 2500))));
        assertEquals(List.of("[ANN]", "[BOB]", "[CID]", "[DAN]", "[EVE]"), sorted(from(people()).select("name")
                .map(row -> new RowX(new Object[] {row.get(0).toString().toUpperCase()}))));
        // The expression keeps Ann, Bob and Eve. The lambda then drops Eve for her null dept, and
        // flatMap emits each remaining name twice, which gives four rows.
        assertEquals(List.of("[Ann]", "[Ann]", "[Bob]", "[Bob]"), sorted(from(people()).filter("salary < 3500", null)
                .filter(row -> row.get(1) != null).flatMap(new FlatMapFunction() {
                    @Override
                    public void flatMap(RowX row, CollectorX collector) {
                        collector.collect(new RowX(new Object[] {row.get(0)}));
                        collector.collect(new RowX(new Object[] {row.get(0)}));
                    }

                    @Override
                    public RowMeta getResultRowMeta() {
                        // Declares the shape of the rows flatMap emits, which is one name field
                        // rather than the input's three.
                        return new RowMeta(new String[] {"name"}, new DataType[] {DataType.StringType});
                    }
                })));
    }

    @Test
    public void reshapesFields() {
        // select reorders the fields to salary, name, and top(5) keeps all five rows before the
        // filter.
        assertEquals(List.of("[3000, Ann]"), sorted(from(people()).select("salary", "name").top(5)
                .filter("name == 'Ann'", null)));
        // Without dept the rows are name, salary, and only Dan exceeds 4500.
        assertEquals(List.of("[Dan, 5000]"), sorted(from(people()).removeFields("dept").filter("salary > 4500", null)));
        // The constants 1 and "x" are appended to every row. Only Eve has a salary under 1500.
        assertEquals(List.of("[Eve, null, 1000, 1, x]"), sorted(from(people()).filter("salary < 1500", null)
                .addFields(new Field[] {new Field("level", DataType.IntegerType), new Field("tag", DataType.StringType)},
                        new Object[] {1, "x"})));
    }

    @Test
    public void ordersRowsAndKeepsTheFirst() {
        // Sorted descending by dept, so sales comes before dev, and Eve's null dept comes last.
        // The exact print order is asserted, so printed is used instead of sorted.
        DataSetX ordered = from(people()).orderBy("dept desc", "salary desc");
        // A null sorts as the smallest value.
        assertEquals(List.of("[Ann, sales, 3000]", "[Bob, sales, 2000]", "[Dan, dev, 5000]", "[Cid, dev, 4000]",
                "[Eve, null, 1000]"), printed(session, ordered));
        // Ascending salary, keeping the two smallest (1000, 2000). The expected list is in that
        // order, so this assertion depends on the rows printing in sorted order.
        DataSetX first = from(people()).orderBy("salary").top(2).setSingleParallel(true);
        assertEquals(List.of("[Eve, null, 1000]", "[Bob, sales, 2000]"), printed(session, first));
    }

    @Test
    public void combinesDataSets() {
        // The null dept counts as its own distinct value, which gives three rows.
        assertEquals(List.of("[dev]", "[null]", "[sales]"), sorted(from(people()).select("dept").distinct()));
        // One row per dept is kept, and the expectation names the first row of each dept in input
        // order (Ann, Cid). The null-dept row is then filtered out, and the hash partition leaves
        // the row set unchanged.
        assertEquals(List.of("[Ann, sales, 3000]", "[Cid, dev, 4000]"), sorted(from(people()).distinct("dept")
                .filter(row -> row.get(1) != null).partitionByHash("name")));
        DataSetX all = from(people());
        // The selected side has the same fields in the same order, so the union is 5 + 5 = 10
        // rows.
        assertEquals(10, sorted(all.union(all.select("name", "dept", "salary"))).size());
        assertEquals(List.of("[Ann, sales, 3000]", "[Ann, sales, 3000]"),
                sorted(from(people(), people()).filter("name == 'Ann'", null)));
    }

    @Test
    public void groupsRows() {
        // Pairwise reduce per dept gives dev 4000+5000 = 9000 and sales 3000+2000 = 5000. The null
        // group has one row and comes out unchanged.
        assertEquals(List.of("[dev, 9000]", "[null, 1000]", "[sales, 5000]"), sorted(from(people())
                .select("dept", "salary").groupBy("dept").reduce((a, b) -> new RowX(new Object[] {a.get(0),
                        (Integer) a.get(1) + (Integer) b.get(1)}))));
        // With no groupBy, the whole dataset is one group, and the salaries sum to 15000.
        assertEquals(List.of("[all, null, 15000]"), sorted(from(people()).reduceGroup(new GroupReduceFunction() {
            @Override
            public void reduce(Iterable<RowX> rows, CollectorX collector) {
                long sum = 0;
                for (RowX row : rows) {
                    sum += (Integer) row.get(2);
                }
                // A long where the field is an int: needConvertRow converts it.
                collector.collect(new RowX(new Object[] {"all", null, sum}));
            }

            @Override
            public boolean needConvertRow() {
                return true;
            }
        })));
        // Sums the last field over the rows and keeps the other values from the first row. The
        // output has the input's shape, so reduce can reuse combine to add partial sums again.
        GroupCombineReduceFunction sumLast = new GroupCombineReduceFunction() {
            @Override
            public void combine(Iterable<RowX> rows, CollectorX collector) {
                RowX sum = null;
                for (RowX row : rows) {
                    int last = row.size() - 1;
                    if (sum == null) {
                        sum = new RowX(row.values().clone());
                    } else {
                        sum.set(last, (Integer) sum.get(last) + (Integer) row.get(last));
                    }
                }
                collector.collect(sum);
            }

            @Override
            public void reduce(Iterable<RowX> rows, CollectorX collector) {
                combine(rows, collector);
            }
        };
        // After select("salary"), salary is the last field, so all rows sum to 15000.
        assertEquals(List.of("[15000]"), sorted(from(people()).select("salary").combineReduceGroup(sumLast)));
        assertEquals(List.of("[dev, 9000]", "[null, 1000]", "[sales, 5000]"), sorted(from(people())
                .select("dept", "salary").groupBy("dept").combineGroup(sumLast).setSingleParallel(true)));
    }

    @Test
    public void aggregatesGroups() {
        // Aggregates are appended after the key in call order: sum, count, max, min. For dev that
        // is 9000, 2, 5000, 4000.
        assertEquals(List.of("[dev, 9000, 2, 5000, 4000]", "[null, 1000, 1, 1000, 1000]",
                "[sales, 5000, 2, 3000, 2000]"), sorted(from(people()).groupBy("dept").sum("salary").count("name")
                .max("salary").min("salary")));
        // groupBy() with no keys makes one group, and the row holds only the aggregate.
        assertEquals(List.of("[15000]"), sorted(from(people()).groupBy().sum("salary")));
        // Five rows, but Eve's null dept is not counted, which gives 4.
        assertEquals(List.of("[4]"), sorted(from(people()).groupBy().count("dept")));
    }

    private JoinDataSetX join(JoinType joinType) {
        // The left side keeps Ann, Cid and Dan (salary over 2500).
        DataSetX people = from(people()).filter("salary > 2500", null);
        // Uses the session from the line above, so both join sides belong to one job.
        return people.join(session.fromInput(new CollectionInput(DEPT, Arrays.asList(new Object[] {"dev", 2},
                new Object[] {"ops", 3}, new Object[] {null, 9}))), joinType);
    }

    @Test
    public void joinsDataSets() {
        // Only dev matches, and it matches twice (Cid, Dan).
        assertEquals(List.of("[Cid, dev, 4000, dev, 2]", "[Dan, dev, 5000, dev, 2]"),
                sorted(join(JoinType.INNER).on("dept", "dept")));
        // Ann's sales has no match, so her floor comes out null. The two arrays pick name from the
        // left side and floor from the right.
        assertEquals(List.of("[Ann, null]", "[Cid, 2]", "[Dan, 2]"), sorted(join(JoinType.LEFT).on("dept", "dept")
                .select(new String[] {"name"}, new String[] {"floor"})));
        // Unmatched right rows (ops, and the null key with floor 9) appear with nulls on the left
        // side.
        assertEquals(List.of("[Ann, sales, 3000, null, null]", "[Cid, dev, 4000, dev, 2]",
                "[Dan, dev, 5000, dev, 2]", "[null, null, null, null, 9]", "[null, null, null, ops, 3]"),
                sorted(join(JoinType.FULL).on("dept", "dept")));
        assertEquals(List.of("[ops@3]", "[x@2]", "[x@2]", "[x@9]"), sorted(join(JoinType.RIGHT).on("dept", "dept")
                .with(new JoinFunction() {
                    @Override
                    public RowX join(RowX person, RowX dept) {
                        // person is null for unmatched right rows. ops gives "ops@3". The null-key
                        // row gives "x@9" because its key is null. The dev row is matched by Cid
                        // and Dan, so it gives "x@2" twice.
                        return new RowX(new Object[] {(person == null && dept.get(0) != null ? dept.get(0) : "x")
                                + "@" + dept.get(1)});
                    }

                    @Override
                    public RowMeta getResultRowMeta() {
                        return new RowMeta(new String[] {"where"}, new DataType[] {DataType.StringType});
                    }
                })));
        DataSetX noOn = join(JoinType.INNER);
        // A join with no on() fails when the job is committed, not when it is built.
        assertEquals("Join on required.", assertThrows(AlgoException.class, () -> printed(session, noOn))
                .getMessage());
    }

    @Test
    public void readsOrmQueries() throws Exception {
        // Same URL as the ORM stub's default. DB_CLOSE_DELAY=-1 keeps the in-memory table after
        // this connection closes, so the queries below still find it.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:algox;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE")) {
            connection.createStatement().execute("create table emp(id int, name varchar(20));"
                    + "insert into emp values (1, 'Ann'), (2, 'Bob'), (3, 'Cid')");
        }
        // id >= 2 keeps Bob (2) and Cid (3).
        QFilter[] filters = {new QFilter("id", ">=", 2)};
        assertEquals(List.of("[2, Bob]", "[3, Cid]"), sorted(from(new OrmInput("key", "emp", "id, name", filters))));
        // This query runs in the test itself, and the job filters its rows, removing Bob.
        assertEquals(List.of("[Cid]"), sorted(from(new DataSetInput(ORM.create().queryDataSet("key", "emp", "name",
                filters))).filter("name != 'Bob'", null)));
    }

    @Test
    public void startsTheLocalWarmUpJob() {
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Everything start() writes to standard error is captured so the test can assert that it
        // wrote nothing.
        System.setErr(new PrintStream(buffer, true));
        AlgoXService service = new AlgoXService();
        try {
            service.start();
        } finally {
            // Restored in finally even if start() throws.
            System.setErr(err);
        }
        assertTrue(service.isStarted() && LocalMode.isLocal());
        assertEquals("", buffer.toString());
    }

    @Test
    public void reportsFailuresToTheCaller() {
        // Every row throws, so the job fails at commit.
        DataSetX failing = from(people()).filter(row -> {
            throw new IllegalStateException("bad row");
        });
        AlgoException error = assertThrows(AlgoException.class, () -> printed(session, failing));
        // The message is passed as the assertion text so a mismatch shows the full error. The
        // expected suffix is the thrown exception's class name and message.
        assertTrue(error.getMessage(), error.getMessage().endsWith("IllegalStateException: bad row"));
        // Called here with no master enabled, this is expected to fail with this exact message.
        assertEquals("Algox master is disabled.", assertThrows(AlgoException.class,
                () -> new MasterRpcServiceImpl().getJobDetail("x")).getMessage());
    }
}
