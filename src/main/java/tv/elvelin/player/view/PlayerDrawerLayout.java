/*
 * A DrawerLayout that records the children's last disallow-intercept request; for multi-touch
 * events only, it lifts that request while it dispatches the event and then sets it again, so the
 * drawer can still intercept multi-finger gestures.
 */
package tv.elvelin.player.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PlayerDrawerLayout extends DrawerLayout {

    private boolean disallowIntercept = false;

    public PlayerDrawerLayout(Context context) {
        super(context);
    }

    public PlayerDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: a child has disallowed interception and a second finger lands, giving a pointer
        // count of 2; the request is cleared, the event is dispatched, and the request is set back
        // to true.
        if(ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The toggling inside dispatchTouchEvent also passes through here, which keeps this field
        // in step with the real request.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
