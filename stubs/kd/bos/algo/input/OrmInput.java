// Stand-in for the algo library's OrmInput: an ORM query, run where the job reads it.
package kd.bos.algo.input;

import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.context.RequestContext;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class OrmInput implements Input {

    private static final long serialVersionUID = 1L;

    private final RequestContext requestContext = RequestContext.get();
    private final String algoKey;
    private final String entityName;
    private final String selectFields;
    private final QFilter[] filters;
    private final RowMeta rowMeta;

    public OrmInput(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        this.algoKey = algoKey;
        this.entityName = entityName;
        this.selectFields = selectFields;
        this.filters = filters;
        // The row meta comes from the query itself, as the ORM describes its result.
        DataSet dataSet = ORM.create().queryDataSet(algoKey, entityName, selectFields, filters);
        rowMeta = dataSet.getRowMeta();
        dataSet.close();
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public String getAlgoKey() {
        return algoKey;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getSelectFields() {
        return selectFields;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }
}
