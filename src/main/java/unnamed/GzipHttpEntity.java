/*
 * Wraps an HTTP entity so that its body is read through gzip decompression.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipHttpEntity extends HttpEntityWrapper {

  public GzipHttpEntity(HttpEntity entity)
  {
    super(entity);
  }

  public final InputStream getContent()
    throws IOException
  {
    InputStream content = this.wrappedEntity.getContent();
    // A new GZIPInputStream is built on each call; its constructor reads the gzip header, so data
    // that is not gzip throws IOException here.
    return new GZIPInputStream(content);
  }

  /**
   * The decompressed size is not known in advance, so -1 (unknown length) is reported.
   */
  public final long getContentLength()
  {
    return -1L;
  }
}
