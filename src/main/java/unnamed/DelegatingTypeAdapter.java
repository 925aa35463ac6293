/*
 * Gson type adapter that forwards reads and writes to a delegate supplied after construction, so
 * this adapter can exist before the one it forwards to. The delegate may be set only once and must
 * be set before any read or write.
 */
package unnamed;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class DelegatingTypeAdapter<T> extends TypeAdapter<T> {

  private TypeAdapter<T> delegate;

  public final void setDelegate(TypeAdapter<T> typeAdapter) {
    // A second assignment raises AssertionError, even when the same adapter is passed again.
    if (this.delegate != null)
      throw new AssertionError();
    this.delegate = typeAdapter;
  }

  public final T read(JsonReader reader)
    throws IOException
  {
    if (this.delegate == null)
      throw new IllegalStateException();
    return this.delegate.read(reader);
  }

  public final void write(JsonWriter writer, T value)
    throws IOException
  {
    if (this.delegate == null)
      throw new IllegalStateException();
    this.delegate.write(writer, value);
  }
}
