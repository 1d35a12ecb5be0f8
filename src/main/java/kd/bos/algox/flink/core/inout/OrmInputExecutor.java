/*
 * Streams the rows of an OrmInput. open runs an ORM dataset query built from the input's key,
 * entity name, select fields and filters. hasNext and next read that dataset, and next copies each
 * Row into the caller's RowX. close releases the dataset. open must run before hasNext or next.
 */
package kd.bos.algox.flink.core.inout;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.input.OrmInput;
import kd.bos.algox.InputExecutor;
import kd.bos.algox.RowX;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;

public class OrmInputExecutor extends InputExecutor<OrmInput> {

    private final static Log log = LogFactory.getLog(OrmInputExecutor.class);

    private transient DataSet dataSet;

    public OrmInputExecutor(OrmInput input) {
        // The input's row meta goes to the base class along with the input.
        super(input, input.getRowMeta());
    }

    @Override
    public void close() {
        // Skips the close when open never assigned a dataset.
        if(dataSet!=null) {
            try{
                dataSet.close();
            }catch(Throwable t) {
                log.error("error when close DataSet",t);
            }
        }
    }

    @Override
    public RowX next(RowX out) {
        // The end of data is signalled by returning null rather than by throwing.
        if(!dataSet.hasNext())
            return null;

        Row row = dataSet.next();

        // Fills the caller's object in place and returns that same instance, so one RowX is reused
        // across rows.
        convertToRowX(out, row);

        return out;
    }

    @Override
    public void open()
    {

        // Puts the input's request context on the current thread before the query, so the ORM call
        // runs under it.
        RequestContext.set(input.getRequestContext());
        dataSet = ORM.create().queryDataSet(input.getAlgoKey(),
                                            input.getEntityName(),
                                            input.getSelectFields(),
                                            input.getFilters());
    }

    @Override
    public boolean hasNext() {
        return dataSet.hasNext();
    }


}
