/*
 * Handles taps for a PhotoViewAttacher. A single tap inside the displayed photo goes to the photo
 * tap listener; a tap outside it, or any tap when there is no photo listener, goes to the view tap
 * listener. A double tap steps the zoom level around the tap point. With a null target, both
 * handlers do nothing and return false.
 */
package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageZoomTapListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher target;

    public ImageZoomTapListener(PhotoViewAttacher target) {
        setTarget(target);
    }

    public void setTarget(PhotoViewAttacher target){
        this.target = target;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        // Stays false on the view-tap path, so only a tap on the photo reports the event as
        // consumed.
        boolean result = false;
        if (target != null) {
            ImageView imageView = target.getImageView();

            if (null != target.getOnPhotoTapListener()) {
                RectF displayRect = target.getDisplayRect();

                if (null != displayRect) {
                    final float x = ev.getX(), y = ev.getY();

                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {

                        // The tap becomes a fraction of the photo's size; with left 100, width 400
                        // and x 300, xResult is (300 - 100) / 400 = 0.5.
                        float xResult = (x - displayRect.left)
                                / displayRect.width();
                        float yResult = (y - displayRect.top)
                                / displayRect.height();

                        target.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                        return true;
                    }
                }
            }
            if (null != target.getOnViewTapListener()) {
                // Gets raw view coordinates, not fractions, and also receives taps that fall
                // outside the photo.
                target.getOnViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());

            }
        }

        return result;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        boolean result;

        if (null == target) {
            result = false;
        }
        else {
            try {
                float scale = target.getScale();
                float x = ev.getX();
                float y = ev.getY();

                // Zoom cycles min, mid, max, then back to min: below min goes to min, [min, mid)
                // goes to mid, [mid, max) goes to max, and max or above goes to min. With scales
                // 1, 1.75 and 3, repeated double taps give 1, 1.75, 3, 1.
                if (scale < target.getMinScale()) {
                    target.setScale(target.getMinScale(), x, y, true);
                }
                else if (scale >= target.getMinScale()
                        && scale < target.getMidScale()) {
                    target.setScale(target.getMidScale(), x, y, true);
                }
                else if (scale < target.getMaxScale()) {
                    target.setScale(target.getMaxScale(), x, y, true);
                }
                else {
                    target.setScale(target.getMinScale(), x, y, true);
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // ignored
            }

            // The double tap counts as consumed even if the scaling threw.
            result = true;
        }

        return result;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Leaves the down, move and up events inside a double tap unhandled.
        return false;
    }
}
