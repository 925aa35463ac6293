/*
 * Pauses or resumes the global ImageLoader through one shared switch. setPaused calls the loader
 * only when the requested state differs from the stored one, and it changes state under a lock so
 * concurrent callers don't interleave. The stored state starts as not paused, so an initial
 * setPaused(false) does nothing.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class ImageLoadingController {

    private static final ImageLoadingController INSTANCE = new ImageLoadingController();

    private final Object lock;
    private boolean paused;

    private ImageLoadingController() {
        lock = new Object();
    }

    public static ImageLoadingController getInstance() {
        return INSTANCE;
    }

    private void updateLoaderState() {
        if (paused) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    public void setPaused(boolean paused) {
        synchronized (lock) {
            if (paused != this.paused) {
                this.paused = paused;
                updateLoaderState();
            }
        }
    }
}
