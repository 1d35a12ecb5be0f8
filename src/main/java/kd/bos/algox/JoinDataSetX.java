/*
 * Builds a join plan node over a left and a right source. The constructor gives it all left fields
 * followed by all right fields. on appends key pairs in call order, select replaces the row meta
 * with the chosen fields and records where each comes from, and with replaces it with the
 * function's row meta. Whichever of select or with runs last decides the row meta.
 */
package kd.bos.algox;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algo.JoinType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.util.Tuple2;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.JoinSelectedField;

/**
 * A join of two data sets on field pairs. Its rows are all left then all right fields, the
 * selected fields, or what the join function makes.
 */
public class JoinDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final JoinType joinType;
    private final List<Tuple2<String, String>> onList = new ArrayList<>();
    private final List<JoinSelectedField> selectFields = new ArrayList<>();
    private JoinFunction func;

    public JoinDataSetX(AbstractDataSetX left, AbstractDataSetX right, JoinType joinType) {
        // The row meta starts null and is computed just below; the context comes from the left
        // source.
        super(null, left, right);
        this.joinType = joinType;
        ArrayList<Field> fields = new ArrayList<>(List.of(left.getRowMeta().getFields()));
        fields.addAll(List.of(right.getRowMeta().getFields()));
        rowMeta = new RowMeta(fields.toArray(new Field[0]));
    }

    public JoinDataSetX on(String leftField, String rightField) {
        onList.add(new Tuple2<>(leftField, rightField));
        return this;
    }

    /**
     * Example: left (name, dept) and right (dept, budget) give name, dept, dept, budget by
     * default, while select({"name"}, {"budget"}) gives name, budget and records (0, left) and (1,
     * right).
     */
    public JoinDataSetX select(String[] leftFields, String[] rightFields) {
        ArrayList<Field> fields = new ArrayList<>();
        select(fields, leftFields, true);
        select(fields, rightFields, false);
        rowMeta = new RowMeta(fields.toArray(new Field[0]));
        return this;
    }

    private void select(List<Field> fields, String[] names, boolean left) {
        // Source 0 is the left side and source 1 the right, in the order the constructor passed
        // them.
        RowMeta side = ((AbstractDataSetX) getSources().get(left ? 0 : 1)).getRowMeta();
        for (String name : names) {
            int index = side.getFieldIndex(name);
            selectFields.add(new JoinSelectedField(index, left));
            fields.add(side.getFields()[index]);
        }
    }

    /**
     * func must not be null, since its row meta is read at once.
     */
    public JoinDataSetX with(JoinFunction func) {
        this.func = func;
        rowMeta = func.getResultRowMeta();
        return this;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public List<Tuple2<String, String>> getOnList() {
        return onList;
    }

    public List<JoinSelectedField> getSelectFields() {
        return selectFields;
    }

    public JoinFunction getFunc() {
        return func;
    }
}
