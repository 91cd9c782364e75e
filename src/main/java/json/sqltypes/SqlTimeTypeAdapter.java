/*
 * Converts java.sql.Time to and from JSON strings in a 12-hour clock pattern, sharing one format
 * guarded by the adapter's lock. A JSON null maps to a null time, and a null time writes a JSON
 * null.
 */
package json.sqltypes;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;
import json.Gson;
import json.JsonSyntaxException;
import json.TypeAdapter;
import json.TypeAdapterFactory;

final class SqlTimeTypeAdapter extends TypeAdapter {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      // Only the exact Time class gets an adapter.
      return typeToken.getRawType() == Time.class ? new SqlTimeTypeAdapter() : null;
    }
  };

  /**
   * hh with a gives the 12-hour form: 14:05:09 writes as 02:05:09 PM in an English locale. Parsing
   * yields that time on 1 January 1970 in the format's time zone.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeTypeAdapter() {
  }

  @Override public void write(JsonWriter out, Object time) throws IOException {
    writeTime(out, (Time) time);
  }

    @Override
    public Time read(JsonReader buff) throws IOException {
        if (buff.peek() == JsonToken.NULL) {
            buff.nextNull();
            return null;
        }
        String date = buff.nextString();
        // The lock covers saving the time zone, parsing and restoring the zone, because the format
        // is shared.
        synchronized (this) {
            TimeZone oldTimeZone = format.getTimeZone();
            try {
                Date utilDate = format.parse(date);
                return new Time(utilDate.getTime());
            } catch (ParseException e) {
                // A failed parse becomes a JsonSyntaxException naming the input and the reader's
                // path.
                throw new JsonSyntaxException("Failed parsing '" + date + "' as SQL Time; at path " + buff.getPreviousPath(), e);
            } finally {
                format.setTimeZone(oldTimeZone);
            }
        }
    }

    public void writeTime(JsonWriter buff, Time value) throws IOException {
        if (value == null) {
            buff.nullValue();
            return;
        }
        String timeFormat;
        synchronized (this) {
            timeFormat = format.format(value);
        }
        buff.value(timeFormat);
    }
}
