/*
 * Gson adapter wrapper that handles JSON null itself and passes every non-null value on to the
 * wrapped adapter, so that adapter never sees a null.
 */
package unnamed;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class NullSafeTypeAdapter<T> extends TypeAdapter<T> {

  final TypeAdapter<T> delegate;

  public NullSafeTypeAdapter(TypeAdapter<T> typeAdapter)
  {
    this.delegate = typeAdapter;
  }

  public final T read(JsonReader reader)
    throws IOException
  {
    T value;
    if (reader.peek() == JsonToken.NULL)
    {
      // The null token is consumed here; otherwise the next read would start at the same null.
      reader.nextNull();
      value = null;
    }
    else
    {
      value = this.delegate.read(reader);
    }

    return value;
  }

  public final void write(JsonWriter writer, T value)
    throws IOException
  {
    if (value == null)
      writer.nullValue();
    else
      this.delegate.write(writer, value);
  }
}
