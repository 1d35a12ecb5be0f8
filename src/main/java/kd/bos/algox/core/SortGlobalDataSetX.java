/*
 * Plan node for a global sort, storing for each order item a field name and a descending flag.
 */
package kd.bos.algox.core;

/**
 * Orders all rows by fields, each written "name" or "name desc".
 */
public class SortGlobalDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final String[] fields;
    private final boolean[] desces;

    public SortGlobalDataSetX(AbstractDataSetX source, String[] orderBy) {
        super(source.getRowMeta(), source);
        fields = new String[orderBy.length];
        desces = new boolean[orderBy.length];
        for (int i = 0; i < orderBy.length; i++) {
            // " salary DESC " yields field salary with desc true, and "salary asc" gives false;
            // only the second word is read, so any further words are ignored.
            String[] parts = orderBy[i].trim().split("\\s+");
            fields[i] = parts[0];
            desces[i] = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
        }
    }

    public String[] getFields() {
        return fields;
    }

    public boolean[] getDesces() {
        return desces;
    }
}
