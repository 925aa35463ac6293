/*
 * Gson adapter that reads JSON numbers as Long and writes any Number as its string form, mapping
 * JSON null to and from Java null.
 */
package unnamed;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class LongTypeAdapter extends TypeAdapter {
  final Gson gson;

  public LongTypeAdapter(Gson gson)
  {
    this.gson = gson;
  }

  public final Object read(JsonReader reader)
    throws IOException
  {
    Long value;
    if (reader.peek() == JsonToken.NULL)
    {
      reader.nextNull();
      value = null;
    }
    else
      value = Long.valueOf(reader.nextLong());

    return value;
  }

  public final void write(JsonWriter writer, Object object)
    throws IOException
  {
    Number number = (Number) object;
    if (number == null)
      writer.nullValue();
    else
      writer.value(number.toString());
  }
}
