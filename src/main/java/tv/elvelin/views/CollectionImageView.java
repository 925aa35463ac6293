/*
 * Shows up to seven images as one collage. URLs are loaded one at a time through Universal Image
 * Loader; each finished bitmap is appended, the view is redrawn, and the next URL is requested.
 * With fewer than two bitmaps the plain ImageView drawing is used. Two bitmaps share a 66/34
 * split. Three or more fill a 66% top-left tile, then the column to its right, then the strip
 * below. onLayout must run before the collage is drawn, since every tile rectangle and the inset
 * rule come from it.
 */
package tv.elvelin.views;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

public class CollectionImageView extends ImageView implements ImageLoadingListener {

    private int minGap;
    private int inset;
    /**
     * Set by drawThreeBitmaps when the tiles run out of room. After that, further loads and late
     * completions are ignored until new URLs are set.
     */
    private boolean stopLoading;
    /**
     * Index into urls of the image currently being loaded; callbacks for any other URL are
     * ignored.
     */
    private int loadIndex;
    private List<String> urls;
    private List<Bitmap> bitmaps;
    private Rect topLeftRect;
    private Rect leftRect;
    private Rect rightRect;
    private Rect rightColumnRect;
    private Rect bottomRect;
    private Rect wideRect;
    private Rect bounds;
    private DisplayImageOptions loadListener;

    private final Paint paint;

    @SuppressWarnings("UnusedDeclaration")
    public CollectionImageView(Context context) {
        super(context);
        paint = new Paint();
        initSizes(context.getResources());
    }

    @SuppressWarnings("UnusedDeclaration")
    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initSizes(context.getResources());
    }

    @SuppressWarnings("UnusedDeclaration")
    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        initSizes(context.getResources());
    }

    private float aspectRatio(Rect rect) {
        return (float) rect.width() / rect.height();
    }

    /**
     * Fills rect with bitmaps from startIndex onward. Each bitmap that leaves a gap wider than
     * minGap is drawn at its own aspect, and the rest of rect is passed on. The bitmap where the
     * loop stops is center-cropped over what is left. With includeLast the loop stops one bitmap
     * earlier, leaving the last one for a later call. Returns the index drawn last; e.g. with
     * three bitmaps, start 1 and includeLast, the limit is 1, so bitmap 1 fills rect and 1 is
     * returned.
     */
    private int drawSequence(Canvas canvas, Rect rect, int startIndex, boolean includeLast) {
        int lastBitmapIndex = includeLast ? bitmaps.size() - 2 : bitmaps.size() - 1;
        while (startIndex < lastBitmapIndex) {
            Rect newRect = drawAndSplit(canvas, bitmaps.get(startIndex), rect);
            if (newRect == null) {
                break;
            }
            rect = newRect;
            ++startIndex;
        }
        drawBitmapInRect(canvas, bitmaps.get(startIndex), rect);
        return startIndex;
    }

    private Rect boundsOf(Bitmap bitmap) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Returns a crop of the given aspect ratio centered in the bitmap. It keeps the full width
     * when matchWidth is set and the full height otherwise; e.g. a 400x400 bitmap at ratio 2 with
     * matchWidth gives (0,100)-(400,300).
     */
    private Rect centeredRect(Bitmap bitmap, float aspectRatio, boolean matchWidth) {
        int targetHeight;
        int targetWidth;
        if (matchWidth) {
            targetHeight = (int)(bitmap.getWidth() / aspectRatio);
            targetWidth = bitmap.getWidth();
        } else {
            targetWidth = (int)(bitmap.getHeight() * aspectRatio);
            targetHeight = bitmap.getHeight();
        }
        return new Rect(
            (bitmap.getWidth() - targetWidth) / 2,
            (bitmap.getHeight() - targetHeight) / 2,
            targetWidth + (bitmap.getWidth() - targetWidth) / 2,
            targetHeight + (bitmap.getHeight() - targetHeight) / 2);
    }

    private Rect scaledBounds(Bitmap sourceBitmap, Rect targetRect) {
        // The smaller scale makes the bitmap fit inside targetRect; e.g. 100x100 into 300x200
        // gives ratio 2 and a 200x200 result.
        float ratio = Math.min((float) targetRect.width() / sourceBitmap.getWidth(), (float) targetRect.height() / sourceBitmap.getHeight());
        Rect result = boundsOf(sourceBitmap);
        result.right *= ratio;
        result.bottom *= ratio;
        return result;
    }

    private void clearState() {
        loadIndex = 0;
        stopLoading = false;
        urls.clear();
        bitmaps.clear();
    }

    private void initSizes(Resources resources) {
        urls = new LinkedList<String>();
        bitmaps = new LinkedList<Bitmap>();
        setWillNotDraw(false);
        // These are 25 dp and 1 dp in pixels; at density 2 they are 50 and 2.
        minGap = (int) (25 * resources.getDisplayMetrics().density);
        inset = (int) (1 * resources.getDisplayMetrics().density);
    }

    private void drawTwoBitmaps(Canvas canvas) {
        float aspectRatio = aspectRatio(boundsOf(bitmaps.get(0)));
        // A square or portrait first bitmap gets the left 66% column; otherwise it gets the top
        // 66% band.
        if (aspectRatio <= 1) {
            drawBitmapInRect(canvas, bitmaps.get(0), leftRect);
            drawBitmapInRect(canvas, bitmaps.get(1), rightRect);
        } else {
            drawBitmapInRect(canvas, bitmaps.get(0), wideRect);
            drawBitmapInRect(canvas, bitmaps.get(1), bottomRect);
        }
    }

    private void drawBitmapInRect(Canvas canvas, Bitmap bitmap, Rect targetRect) {
        float targetRatio = aspectRatio(targetRect);
        // When the target is wider than the bitmap, the crop keeps the full width and trims top
        // and bottom; otherwise it keeps the full height. Either way the bitmap covers the tile
        // without distortion.
        Rect sourceRect = centeredRect(bitmap, targetRatio, targetRatio > aspectRatio(boundsOf(bitmap)));
        Rect insetRect = insetRect(targetRect);
        canvas.drawBitmap(bitmap, sourceRect, insetRect, paint);
    }

    private Rect drawAndSplit(Canvas canvas, Bitmap bitmap, Rect rect) {
        Rect bitmapRect = scaledBounds(bitmap, rect);
        Rect newRect = null;
        // Draws the bitmap uncropped at the top-left of rect. It returns the space to the right
        // when the width gap passes minGap, and the space below otherwise. It returns null and
        // draws nothing when neither gap does. E.g. 100x100 in 300x200 scales to 200x200, leaving
        // a 100-wide strip on the right.
        boolean widthGapEnough = rect.width() - bitmapRect.width() > minGap;
        boolean heightGapEnough = rect.height() - bitmapRect.height() > minGap;
        if (widthGapEnough || heightGapEnough) {
            Rect usedRect = new Rect(rect.left, rect.top, rect.left + bitmapRect.width(), rect.top + bitmapRect.height());
            if (rect.width() - bitmapRect.width() > minGap) {
                newRect = new Rect(usedRect.right, usedRect.top, rect.right, rect.bottom);
            } else {
                newRect = new Rect(rect.left, usedRect.bottom, rect.right, rect.bottom);
            }
            canvas.drawBitmap(bitmap, boundsOf(bitmap), insetRect(usedRect), paint);
        }
        return newRect;
    }

    private Rect insetRect(Rect source) {
        // Edges on the outer bounds stay put and inner edges move in by inset. Neighbouring tiles
        // are therefore separated by twice the inset, while the collage stays flush with the
        // padding.
        return new Rect(
            source.left == bounds.left ? source.left : source.left + inset,
            source.top == bounds.top ? source.top : source.top + inset,
            source.right == bounds.right ? source.right : source.right - inset,
            source.bottom == bounds.bottom ? source.bottom : source.bottom - inset);
    }

    private void loadNext() {
        // The view itself is passed as the target and this as the listener, so the loader also
        // sets the image shown in the one-bitmap case.
        if (!stopLoading && loadIndex < urls.size() && bitmaps.size() < 7) {
            ImageLoader.getInstance().displayImage(urls.get(loadIndex), this, loadListener, this);
        } else if (urls.isEmpty()) {
            ImageLoader.getInstance().displayImage(null, this, loadListener);
        }
    }

    private void drawThreeBitmaps(Canvas canvas) {
        drawBitmapInRect(canvas, bitmaps.get(0), topLeftRect);
        int used = drawSequence(canvas, rightColumnRect, 1, true);
        used = drawSequence(canvas, bottomRect, used + 1, false);
        if (used < bitmaps.size() - 1) {
            stopLoading = true;
        }
    }

    public void setLoadListener(DisplayImageOptions loadListener) {
        this.loadListener = loadListener;
    }

    public void setUrlsWithResolver(Scheme resolver, List<String> urls) {
        clearState();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                // Empty or null entries are dropped; the rest get their scheme prefix from
                // Scheme.wrap.
                this.urls.add(resolver.wrap(url));
            }
        }
        loadNext();
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // Not implemented
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The URL check drops callbacks for loads that are no longer current, such as those
        // started before setUrls cleared the state.
        if (loadIndex < urls.size() && !stopLoading && urls.get(loadIndex).equals(s)) {
            bitmaps.add(bitmap);
            postInvalidate();
            ++loadIndex;
            loadNext();
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason loadFailReason) {
        // A failed URL is skipped without adding a bitmap, and loading moves on.
        if (loadIndex < urls.size() && urls.get(loadIndex).equals(s)) {
            ++loadIndex;
            loadNext();
        }
    }

    public void setUrls(List<String> urls) {
        clearState();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                this.urls.add(url);
            }
        }
        loadNext();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        // A cancelled load is requested again without advancing loadIndex.
        if (loadIndex < urls.size() && urls.get(loadIndex).equals(s)) {
            loadNext();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);
        switch (bitmaps.size()) {
            case 0:
            case 1:
                super.onDraw(canvas);
                break;
            case 2:
                drawTwoBitmaps(canvas);
                break;
            default:
                drawThreeBitmaps(canvas);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds = new Rect(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
        // Tiles use integer percentages of the padded area; e.g. a 300x300 content area gives a
        // 198x198 top-left tile, a 102-wide right column and a 102-high bottom strip.
        topLeftRect = new Rect(bounds.left, bounds.top, bounds.left + bounds.width() * 66 / 100, bounds.top + bounds.height() * 66 / 100);
        wideRect = new Rect(bounds.left, bounds.top, bounds.right, bounds.top + bounds.height() * 66 / 100);
        leftRect = new Rect(bounds.left, bounds.top, bounds.left + bounds.width() * 66 / 100, bounds.bottom);
        rightRect = new Rect(topLeftRect.right, topLeftRect.top, bounds.right, bounds.bottom);
        rightColumnRect = new Rect(topLeftRect.right, topLeftRect.top, bounds.right, topLeftRect.bottom);
        bottomRect = new Rect(bounds.left, topLeftRect.bottom, bounds.right, bounds.bottom);
    }
}
