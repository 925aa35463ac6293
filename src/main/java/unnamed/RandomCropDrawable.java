/*
 * Draws a random window of a bitmap stretched over the whole canvas. The window is picked on the
 * first draw, sized to the canvas but kept inside the bitmap, and reused by every later draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class RandomCropDrawable extends Drawable {

    private static final Random random = new Random();

    private final Bitmap bitmap;

    private final Rect cropRect = new Rect();
    private final Rect destRect = new Rect();

    public RandomCropDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private int computeCropSize(int srcSize, int desiredSize) {
        // One less than the smaller of the two sizes, so the nextInt bound below is at least one.
        return srcSize <= desiredSize ? srcSize - 1 : desiredSize - 1;
    }

    private void randomizeCropRect() {
        // cropRect is set only once; later draws reuse it even if the canvas size changes.
        if (cropRect.isEmpty()) {
            int cropWidth = computeCropSize(bitmap.getWidth(), destRect.width());
            int cropHeight = computeCropSize(bitmap.getHeight(), destRect.height());
            // Example: a 500 x 400 bitmap on a 300 x 200 canvas gives a 299 x 199 crop, with left
            // and top each in 0..200. A bitmap narrower than the canvas always gives left 0.
            cropRect.left = random.nextInt(bitmap.getWidth() - cropWidth);
            cropRect.top = random.nextInt(bitmap.getHeight() - cropHeight);
            cropRect.right = cropRect.left + cropWidth;
            cropRect.bottom = cropRect.top + cropHeight;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With no bitmap, nothing is drawn.
        if (bitmap != null) {
            destRect.left = 0;
            destRect.top = 0;
            destRect.right = canvas.getWidth();
            destRect.bottom = canvas.getHeight();
            randomizeCropRect();

            canvas.drawBitmap(bitmap, cropRect, destRect, null);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN. Alpha and colour filter calls are ignored.
        return 0;
    }

}
