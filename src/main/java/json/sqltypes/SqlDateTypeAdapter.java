/*
 * Converts java.sql.Date to and from JSON strings using one shared SimpleDateFormat pattern. The
 * factory hands out a fresh adapter only for that exact raw type. A JSON null maps to a null date,
 * and a null date writes a JSON null.
 */
package json.sqltypes;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;
import json.Gson;
import json.JsonSyntaxException;
import json.TypeAdapter;
import json.TypeAdapterFactory;

final class SqlDateTypeAdapter extends TypeAdapter {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      // Exact class match only: subclasses and other types get null, which lets Gson try other
      // factories.
      return typeToken.getRawType() == Date.class ? new SqlDateTypeAdapter() : null;
    }
  };

  /**
   * The month name and pattern use the default locale and time zone. For example, 5 January 2020
   * writes as Jan 5, 2020 in an English locale.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  private SqlDateTypeAdapter() {
  }

  @Override public void write(JsonWriter out, Object date) throws IOException {
    writeDate(out, (Date) date);
  }

    @Override
    public Date read(JsonReader buff) throws IOException {
        if (buff.peek() == JsonToken.NULL) {
            buff.nextNull();
            return null;
        }
        String date = buff.nextString();
        // SimpleDateFormat is not thread-safe, so parsing and formatting lock on the adapter. The
        // time zone is restored in finally in case parsing changed it.
        synchronized (this) {
            TimeZone oldTimeZone = format.getTimeZone();
            try {
                java.util.Date utilDate = format.parse(date);
                return new Date(utilDate.getTime());
            } catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing '" + date + "' as SQL Date; at path " + buff.getPreviousPath(), e);
            } finally {
                format.setTimeZone(oldTimeZone);
            }
        }
    }

    public void writeDate(JsonWriter buff, Date value) throws IOException {
        if (value == null) {
            buff.nullValue();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = format.format(value);
        }
        buff.value(dateFormatAsString);
    }
}
