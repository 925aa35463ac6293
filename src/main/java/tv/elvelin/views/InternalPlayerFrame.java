/*
 * Frames the player and tracks whether its controls are visible. Each touch release toggles them,
 * and controls shown with auto-hide are hidden again after 3 seconds. Each real visibility change
 * notifies a CoordinatorLayout parent and, when auto-hide is enabled, posts a FullscreenWindowTask
 * to the handler. System UI visibility arrives through a listener before Jelly Bean and through
 * onWindowSystemUiVisibilityChanged from Jelly Bean on; both feed onSystemUiChanged.
 */
package tv.elvelin.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.FrameHideTask;
import unnamed.FullscreenWindowTask;
import unnamed.SystemUiVisibilityListener;
import unnamed.WindowUiHelper;

public class InternalPlayerFrame extends FrameLayout {

    private final Handler handler;
    private final Runnable hideTask;
    private boolean autoHideEnabled;
    private boolean controlsVisible;

    public InternalPlayerFrame(Context context) {
        this(context, null);
    }

    public InternalPlayerFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InternalPlayerFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bound to the looper of the constructing thread, which runs the hide and window tasks.
        handler = new Handler();
        hideTask = createHideTask();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setupSystemUiListener();
        }
    }

    private void onSystemUiChanged(int visibility) {
        // Brings the controls back, with auto-hide, when system UI reappears while they are hidden
        // and auto-hide is on.
        if (autoHideEnabled && WindowUiHelper.isUiVisible(visibility) && !controlsVisible) {
            setControlsVisible(true, true);
        }
    }

    public static void handleSystemUiChange(InternalPlayerFrame frame, int visibility) {
        frame.onSystemUiChanged(visibility);
    }

    public static boolean isControlsVisible(InternalPlayerFrame frame) {
        return frame.controlsVisible;
    }

    private Runnable createHideTask() {
        return new FrameHideTask(this);
    }

    private void setupSystemUiListener() {
        OnSystemUiVisibilityChangeListener listener = new SystemUiVisibilityListener(this);
        setOnSystemUiVisibilityChangeListener(listener);
    }

    private void scheduleVisibilityChange() {
        Runnable r = new FullscreenWindowTask(this);
        handler.post(r);
    }

    private void notifyCoordinator() {
        if (getParent() instanceof CoordinatorLayout) {
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    public void setAutoHideEnabled(boolean autoHideEnabled) {
        this.autoHideEnabled = autoHideEnabled;
    }

    public void setControlsVisible(boolean visible, boolean autoHide) {
        // Any pending hide is cancelled first, so a call that keeps the controls shown restarts
        // the 3-second timer.
        handler.removeCallbacks(hideTask);
        if (controlsVisible != visible) {
            controlsVisible = visible;
            if (autoHideEnabled) {
                scheduleVisibilityChange();
            }
            notifyCoordinator();
        }
        if (visible && autoHide) {
            handler.postDelayed(hideTask, 3000);
        }
    }

    public boolean isHidden() {
        // True when there are no children or when the controls are currently shown.
        return getChildCount() == 0 || controlsVisible;
    }


    @Override
    public void addView(View child) {
        super.addView(child);
        // Forcing the flag false makes the next call count as a change, so the coordinator is
        // notified and the hide timer starts for the new child.
        controlsVisible = false;
        setControlsVisible(true, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only the release toggles. Returning super's result leaves touch dispatch to children
            // unchanged.
            toggleControls();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void toggleControls() {
        setControlsVisible(!controlsVisible, true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onWindowSystemUiVisibilityChanged(int visibility) {
        super.onWindowSystemUiVisibilityChanged(visibility);
        onSystemUiChanged(visibility);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        setControlsVisible(true, false);
        // Cleared after the call, so the final show still posts the window task if auto-hide was
        // on.
        autoHideEnabled = false;
    }
}
