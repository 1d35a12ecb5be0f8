/*
 * Turns a JoinDataSetX node into a Flink equi-join between its first two sources, after
 * translating both through Translate.translateDataSet. Each on-pair supplies a left key position
 * from the first source's meta and a right one from the second's. The join type selects inner,
 * left, right or full outer join, each with a repartition sort-merge hint. createJoin decides
 * which function builds the output rows.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.AlgoException;
import kd.bos.algo.util.Tuple2;
import kd.bos.algox.DataSetX;
import kd.bos.algox.JoinDataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.JoinSelectedField;
import kd.bos.algox.flink.core.myfunc.MyJoinFunction;
import kd.bos.algox.flink.core.myfunc.MyJoinFunction2;
import kd.bos.algox.flink.core.myfunc.MyJoinFunction3;

import org.apache.flink.api.common.functions.RichJoinFunction;
import org.apache.flink.api.common.operators.base.JoinOperatorBase;
import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.JoinOperator;
import org.apache.flink.api.java.operators.join.JoinOperatorSetsBase;

public class JoinTranslator extends Translator<JoinDataSetX> {

    public JoinTranslator(JoinDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs1 = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source1 = Translate.translateDataSet(env, xs1, dup);

        // The right side is always entry 1 of getSources, while the left comes from getSource; any
        // further sources are not used.
        AbstractDataSetX xs2 = (AbstractDataSetX) x.getSources().get(1);
        DataSet<RowX> source2 = Translate.translateDataSet(env, xs2, dup);

        int onSize = x.getOnList().size();
        // An empty on-list is rejected before any operator is built, so a join is never planned
        // without keys.
        if (onSize == 0) {
            throw new AlgoException("Join on required.");
        }

        int[] whereFields = new int[onSize];
        int[] equalsFields = new int[onSize];
        // Keys line up by position. With pairs (id, pid) and (org, org2), left id is compared with
        // right pid and left org with right org2.
        for (int i = 0; i < onSize; i++) {
            Tuple2<String, String> tuple = x.getOnList().get(i);
            whereFields[i] = xs1.getRowMeta().getFieldIndex(tuple.t1);
            equalsFields[i] = xs2.getRowMeta().getFieldIndex(tuple.t2);
        }

        RichJoinFunction<RowX, RowX, RowX> func = createJoin();
        JoinOperatorSetsBase<RowX, RowX> joinSets;
        switch (x.getJoinType()) {
            case INNER:
                joinSets = source1.join(source2, JoinOperatorBase.JoinHint.REPARTITION_SORT_MERGE);
                break;
            case LEFT:
                joinSets = source1.leftOuterJoin(source2, JoinOperatorBase.JoinHint.REPARTITION_SORT_MERGE);
                break;
            case RIGHT:
                joinSets = source1.rightOuterJoin(source2, JoinOperatorBase.JoinHint.REPARTITION_SORT_MERGE);
                break;
            case FULL:
                joinSets = source1.fullOuterJoin(source2, JoinOperatorBase.JoinHint.REPARTITION_SORT_MERGE);
                break;
            // Any join type outside the four handled cases fails here instead of yielding an
            // operator.
            default:
                throw new AlgoException("not support join type now.");
        }
        JoinOperator<RowX, RowX, RowX> operator = joinSets.where(whereFields).equalTo(equalsFields).with(
            func);
        operator.name("Join at " + x.getLocation());
        return operator;
    }

    /**
     * Chooses the function in priority order. A user function wins when set. Otherwise, with no
     * selected fields, MyJoinFunction3 is built from the result meta alone. Otherwise
     * MyJoinFunction2 gets, for each selected field, its index and whether it comes from the left
     * row.
     */
    private RichJoinFunction<RowX, RowX, RowX> createJoin() {
        if (x.getFunc() != null) {
            return new MyJoinFunction(x.getFunc());
        }
        if (x.getSelectFields().isEmpty()) {
            return new MyJoinFunction3(x.getRowMeta());
        }
        int[] indexes = new int[x.getSelectFields().size()];
        boolean[] lefts = new boolean[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            JoinSelectedField sf = x.getSelectFields().get(i);
            indexes[i] = sf.fieldIndex;
            lefts[i] = sf.left;
        }
        return new MyJoinFunction2(x.getRowMeta(), indexes, lefts);
    }
}
