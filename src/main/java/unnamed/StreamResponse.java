/*
 * Mutable holder for a content stream with its MIME type and file name; it neither opens nor
 * closes the stream.
 */
package unnamed;

import java.io.InputStream;

public final class StreamResponse
{
  public InputStream stream;
  public String mimeType;
  public String fileName;

  public StreamResponse(InputStream stream, String mimeType, String fileName)
  {
    this.stream = stream;
    this.mimeType = mimeType;
    this.fileName = fileName;
  }
}
