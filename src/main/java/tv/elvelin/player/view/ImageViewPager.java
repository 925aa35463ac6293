/*
 * A ViewPager with a lock flag that, while set, turns off all touch handling; otherwise it behaves
 * like the base pager, except that an IllegalArgumentException thrown while intercepting is
 * swallowed.
 */
package tv.elvelin.player.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {

    /**
     * While true, nothing is intercepted and every touch is reported as unhandled.
     */
    private boolean locked = false;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while locked the base pager never sees the event.
        return !locked && fineInterceptEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !locked && super.onTouchEvent(event);
    }

    private boolean fineInterceptEvent(MotionEvent event) {
        boolean result;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch(IllegalArgumentException e) {
            // the base pager can throw on some multi-touch events; treat them as not intercepted
            result = false;
        }
        return result;
    }

}
