package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide holder for the single renderer. initInstance must run before getInstance.
 */
public final class RendererHolder {
    private static RendererHolder instance;
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private PlayerControl renderer;

    private RendererHolder() {

    }

    public static RendererHolder getInstance() {
        if (instance == null) {
            // Fails loudly instead of returning null when initInstance has not run.
            throw new AssertionError("Should call intiInstance first!");
        }
        return instance;
    }

    /**
     * Each call replaces the holder and builds a new ElveLinPlayer, which registers its receivers
     * again; the replaced one unregisters its own.
     */
    public static synchronized void initInstance(final Context context) {
        release();
        instance = new RendererHolder();
        instance.renderer = new ElveLinPlayer(context);
        instance.initialized.set(true);
    }


    /** Unregisters the renderer's receivers; the renderer stays until initInstance replaces it. */
    public static synchronized void release() {
        if (instance != null) {
            ((ElveLinPlayer) instance.renderer).release();
        }
    }

    public PlayerControl getRenderer() {
        return renderer;
    }
}
