/*
 * Plan node for map; a non-null function row meta is used, and a null one keeps the source's.
 */
package kd.bos.algox.core;

import kd.bos.algox.MapFunction;

public class MapDataSetX extends FuncDataSetX<MapFunction> {

    private static final long serialVersionUID = 1L;

    public MapDataSetX(AbstractDataSetX source, MapFunction func) {
        super(source, func.getResultRowMeta() == null ? source.getRowMeta() : func.getResultRowMeta(), func, null);
    }
}
