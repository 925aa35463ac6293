package unnamed;

import java.io.IOException;

/**
 * Base generator holding the feature bits, the output context and the closed flag.
 */
public abstract class BaseJsonGenerator
        extends JsonEmitter {
    protected ValueCodec objectCodec;
    protected EmitterContext writer;
    protected boolean closed;
    protected int features;
    protected boolean numbersAsStrings;

    protected BaseJsonGenerator(final int streamWriteFeatures, final ValueCodec codec) {
        this.features = streamWriteFeatures;
        this.writer = EmitterContext.createRoot();
        this.objectCodec = codec;
        // Read once here, so later changes to features do not update this flag.
        numbersAsStrings = isEnabled(EmitterFeature.WRITE_NUMBERS_AS_STRINGS);
    }

    /**
     * True when f's bit is set in features.
     */
    public final boolean isEnabled(final EmitterFeature f) {
        return (features & f.bitMask()) != 0;
    }

    @Override
    public JsonEmitter useDefaultPrinter() {
        // Installs an indenting printer only when none is set, and otherwise keeps the current
        // one.
        return (getPrinter() == null) ? setPrinter(new IndentingPrinter()) : this;
    }

    @Override
    public void close()
            throws IOException {
        // Only marks the generator closed. Nothing is flushed here.
        closed = true;
    }

    protected abstract void writeString(final String p0);

    protected void fail(final String msg) throws EmitterException {
        throw new EmitterException(msg);
    }

    public final EmitterContext getOutputContext() {
        return writer;
    }

    protected abstract void flushBuffer();

    protected void unsupported() {
        throw new RuntimeException("Internal error: should never end up through this code path");
    }
}
