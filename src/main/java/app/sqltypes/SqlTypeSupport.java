/*
 * At class load, checks whether java.sql.Date can be loaded and records the answer in
 * HAS_SQL_DATE. The three adapters point to the SqlTypeAdapters constants when it can and are null
 * otherwise, so callers must check for null.
 */
package app.sqltypes;

public abstract class SqlTypeSupport {

    public static final boolean HAS_SQL_DATE;

    /**
     * Unlike timestampAdapter, these two are not final, so other code may replace them after the
     * static block runs.
     */
    public static l1.e_2 dateAdapter;
    public static l1.e_2 timeAdapter;
    public static final l1.e_2 timestampAdapter;

    static {
        // The adapters are only available when java.sql.Date can be loaded
        boolean hasSqlDate = true;
        try {
            Class.forName("java.sql.Date");
        }
        catch (ClassNotFoundException e) {
            hasSqlDate = false;
        }
        HAS_SQL_DATE = hasSqlDate;
        if(HAS_SQL_DATE) {
            dateAdapter = SqlTypeAdapters.DATE;
            timeAdapter = SqlTypeAdapters.TIME;
            timestampAdapter = SqlTypeAdapters.TIMESTAMP;
        }
        else {
            dateAdapter = null;
            timeAdapter = null;
            timestampAdapter = null;
        }
    }
}
