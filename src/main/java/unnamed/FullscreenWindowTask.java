/*
 * Matches the window's system UI to the player controls: shown while the controls are visible,
 * hidden otherwise.
 */
package unnamed;

import android.app.Activity;
import android.view.Window;

import tv.elvelin.views.InternalPlayerFrame;

public class FullscreenWindowTask implements Runnable {

    final InternalPlayerFrame frame;

    public FullscreenWindowTask(InternalPlayerFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        // The frame's context must be an Activity; any other context makes this cast throw.
        Window window = ((Activity) frame.getContext()).getWindow();
        if (InternalPlayerFrame.isControlsVisible(frame)) {
            WindowUiHelper.showSystemUi(window);
        } else {
            WindowUiHelper.hideSystemUi(window);
        }
    }
}
