/*
 * Serializable base for transformers that take a TransformContext and a stream or reader and
 * return the stream or reader to use in its place.
 */
package unnamed;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;

public abstract class StreamTransformer implements Serializable {

    public abstract InputStream transformStream(TransformContext intent, InputStream inputStream);
    public abstract Reader transformReader(TransformContext intent, Reader reader);
}
