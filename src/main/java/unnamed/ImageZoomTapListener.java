package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageZoomTapListener implements GestureDetector.OnDoubleTapListener {

    private ZoomableImageController target;

    public ImageZoomTapListener(ZoomableImageController target) {
        setTarget(target);
    }

    public void setTarget(ZoomableImageController target){
        this.target = target;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        boolean result = false;
        if (target != null) {
            ImageView imageView = target.getImageView();

            if (null != target.getPhotoTapListener()) {
                RectF displayRect = target.getDisplayRect();

                if (null != displayRect) {
                    final float x = ev.getX(), y = ev.getY();

                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {

                        float xResult = (x - displayRect.left)
                                / displayRect.width();
                        float yResult = (y - displayRect.top)
                                / displayRect.height();

                        target.getPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                        return true;
                    }
                }
            }
            if (null != target.getViewTapListener()) {
                target.getViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());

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
                float scale = target.getCurrentScale();
                float x = ev.getX();
                float y = ev.getY();

                if (scale < target.getMinScale()) {
                    target.zoomTo(target.getMinScale(), x, y, true);
                }
                else if (scale >= target.getMinScale()
                        && scale < target.getMidScale()) {
                    target.zoomTo(target.getMidScale(), x, y, true);
                }
                else {
                    target.zoomTo(target.getMaxScale(), x, y, true);
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // ignored
            }

            result = true;
        }

        return result;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Leaves double-tap gesture events unconsumed.
        return false;
    }
}
