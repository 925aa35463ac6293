package unnamed;

import android.view.View;

import tv.elvelin.views.InternalPlayerFrame;

/**
 * Forwards each system UI visibility value, unchanged, to the frame through
 * InternalPlayerFrame.handleSystemUiChange.
 */
public class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final InternalPlayerFrame frame;

    public SystemUiVisibilityListener(InternalPlayerFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        InternalPlayerFrame.handleSystemUiChange(frame, visibility);
    }
}
