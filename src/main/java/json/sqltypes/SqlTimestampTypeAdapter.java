/*
 * Handles java.sql.Timestamp by reusing the Gson adapter for java.util.Date, converting through
 * epoch milliseconds on read.
 */
package json.sqltypes;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonWriter;
import json.Gson;
import json.TypeAdapter;
import json.TypeAdapterFactory;

class SqlTimestampTypeAdapter extends TypeAdapter {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      if (typeToken.getRawType() != Timestamp.class) {
        return null;
      }

      // Fetched when the factory runs, so timestamps follow whatever Date handling this Gson
      // instance has.
      TypeAdapter dateAdapter = gson.getAdapter(Date.class);
      return new SqlTimestampTypeAdapter(dateAdapter);
    }
  };

  private final TypeAdapter dateAdapter;

  private SqlTimestampTypeAdapter(TypeAdapter dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override public void write(JsonWriter out, Object timestamp) throws IOException {
    writeTimestamp(out, (Timestamp) timestamp);
  }

  @Override public Timestamp read(JsonReader in) throws IOException {
    Date date = (Date) dateAdapter.read(in);
    // A null date from the delegate stays null; otherwise the millisecond value is kept.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  public void writeTimestamp(JsonWriter out, Timestamp timestamp) throws IOException {
    // A Timestamp is a java.util.Date, so the delegate writes it as one.
    dateAdapter.write(out, timestamp);
  }
}
