/*
 * Checks once, in the static initializer, whether java.sql.Date can be loaded, and sets up the SQL
 * date factories and date types only in that case. When the class is missing, every field here
 * stays null, so callers must check SQL_TYPES_SUPPORTED before using them.
 */
package json.sqltypes;

import java.sql.Date;
import java.sql.Timestamp;

import bind.DefaultDateTypeAdapter;
import json.TypeAdapterFactory;

public abstract class SqlTypeAdapters {

    /**
     * 表明当前环境是否支持 java.sql 类型。
     */

    public static final boolean SQL_TYPES_SUPPORTED;
    public static TypeAdapterFactory sqlTimestampAdapterFactory;
    public static TypeAdapterFactory sqlTimeAdapterFactory;
    public static TypeAdapterFactory sqlDateAdapterFactory;
    public static DefaultDateTypeAdapter.DateType sqlTimestampType;
    public static DefaultDateTypeAdapter.DateType sqlDateType;

    static {
        boolean sqlTypesSupported;

        try {
            // A runtime without this class ends up in the catch, which marks SQL support as false.
            Class.forName("java.sql.Date");
            sqlTypesSupported = true;
        } catch (ClassNotFoundException ignored) {
            sqlTypesSupported = false;
        }

        SQL_TYPES_SUPPORTED = sqlTypesSupported;

        if (SQL_TYPES_SUPPORTED) {
            // Each date type copies only the epoch milliseconds of the parsed java.util.Date into
            // the SQL type.
            sqlTimestampType = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
                @Override
                protected Timestamp createDate(java.util.Date date) {
                    return new Timestamp(date.getTime());
                }
            };
            sqlDateType = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
                @Override
                protected Date createDate(java.util.Date date) {
                    return new Date(date.getTime());
                }
            };

            // Timestamp, Time and Date each get their own factory, but the Time factory has no
            // matching date type here.
            sqlTimestampAdapterFactory = SqlTimestampTypeAdapter.FACTORY;
            sqlTimeAdapterFactory = SqlTimeTypeAdapter.FACTORY;
            sqlDateAdapterFactory = SqlDateTypeAdapter.FACTORY;
        } else {
            sqlTimestampType = null;
            sqlDateType = null;

            sqlTimestampAdapterFactory = null;
            sqlTimeAdapterFactory = null;
            sqlDateAdapterFactory = null;
        }
    }
}
