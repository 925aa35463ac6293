/*
 * Runnable that hides the frame's controls by calling setControlsVisible with false for both
 * arguments, so the hide can be posted to run later.
 */
package unnamed;

import tv.elvelin.views.InternalPlayerFrame;

public class FrameHideTask implements Runnable {

    final InternalPlayerFrame frame;

    public FrameHideTask(InternalPlayerFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.setControlsVisible(false, false);
    }

}
