package unnamed;

import android.view.View;

/**
 * Hides the volume message once its display time is over.
 */
public class HideVolumeRunnable implements Runnable {
    private final View view;

    public HideVolumeRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
