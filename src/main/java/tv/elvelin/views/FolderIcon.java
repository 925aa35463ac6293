package tv.elvelin.views;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** An {@link ImageView} that displays multiple images. */
public class FolderIcon extends ImageView implements ImageLoadingListener {

	/**
	 * Smallest leftover gap in pixels (25dp) that lets a stack step place an image.
	 */
	private int minSpacing;

	private Rect bounds;

	private int borderWidth;

	private Rect mainRect;

	private Rect leftRect;

	private Rect rightRect;

	private Rect rightTopRect;

	private Rect bottomRect;

	private Rect primaryRect;

	private final Paint paint = new Paint();

	private View loadingView;

	/**
	 * Only non-empty URLs, in caller order.
	 */
	private List<String> urls;

	/**
	 * Loaded images in load order; loadNextImage stops starting loads at seven.
	 */
	private List<Bitmap> bitmaps;

	/**
	 * Index into urls of the image being loaded; callbacks for any other URI are ignored.
	 */
	private int loadIndex;

	/**
	 * Set by drawThreeImages when not every bitmap fit; stops further loads and drops later
	 * completions.
	 */
	private boolean overflowed;

	private DisplayImageOptions options;

	/**
	 * Initializes the layout parameters.
	 * 
	 * @param context The activity context.
	 * @see ImageView#ImageView(Context)
	 */
	public FolderIcon(Context context) {
		super(context);
		initState(context.getResources());
	}

	/**
	 * Initializes the layout parameters.
	 * 
	 * @param context The activity context.
	 * @param attrs The XML attributes associated with this control.
	 * @see ImageView#ImageView(Context, AttributeSet)
	 */
	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState(context.getResources());
	}

	/**
	 * Initializes the layout parameters.
	 * 
	 * @param context The activity context.
	 * @param attrs The XML attributes associated with this control.
	 * @param defStyle The default style for this control.
	 * @see ImageView#ImageView(Context, AttributeSet, int)
	 */
	public FolderIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState(context.getResources());
	}

	/**
	 * Computes aspect ratio for the provided rectangle.
	 * 
	 * @param rect The rectangle.
	 * @return <code>width / height</code>
	 */
	private float aspectRatio(Rect rect) {
		return (float) rect.width() / rect.height();
	}

	/**
	 * Places as many images as possible within the given area and returns the index of the last drawn image.
	 * 
	 * @param canvas The canvas to use for drawing.
	 * @param rect The target draw area.
	 * @param index The index within {@link #bitmaps} at which to begin drawing.
	 * @param skipLast Should the last image be omitted from the stack?
	 * @return The index of the last drawn image.
	 */
	private int drawStack(Canvas canvas, Rect rect, int index, boolean skipLast) {
		// With skipLast the last bitmap is held back for a later stack. The image at the returned
		// index fills whatever rect is left. E.g. 3 bitmaps: drawStack(rightTopRect, 1, true) gets
		// finalIndex 1, skips the loop and draws image 1, returning 1.
		int finalIndex = skipLast ? bitmaps.size() - 2 : bitmaps.size() - 1;

		while (index < finalIndex) {
			Rect newRect = drawStackStep(canvas, bitmaps.get(index), rect);

			if (newRect == null) {
				break;
			}

			rect = newRect;
			index++;
		}

		drawImageInRect(canvas, bitmaps.get(index), rect);

		return index;
	}

	/**
	 * Creates a rectangle describing a region beginning at pixel zero in each direction and ending at the image
	 * dimensions returned by {@link Bitmap#getWidth()} and {@link Bitmap#getHeight()} respectively.
	 * 
	 * @param bitmap The image whose bounds are desired.
	 * @return A rectangle describing a boundary defined by the image.
	 */
	private Rect boundsOf(Bitmap bitmap) {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Creates a rectangle with the given aspect ratio, centered within the given image's bounds.
	 * 
	 * @param bitmap The image.
	 * @param aspectRatio The aspect ratio defining the dimensions.
	 * @param constrainWidth If set, the full width of <code>bitmap</code> is kept and the height is derived from the
	 *            aspect ratio; otherwise the full height is kept and the width is derived from the aspect ratio.
	 * @return The centered crop area within the image.
	 */
	private Rect scaledRect(Bitmap bitmap, float aspectRatio, boolean constrainWidth) {
		int height;
		int width;

		if (constrainWidth) {
			// E.g. bitmap 200x100 with ratio 1.0 and constrainWidth false: height 100, width 100,
			// crop (50, 0, 150, 100).
			height = (int) (bitmap.getWidth() / aspectRatio);
			width = bitmap.getWidth();
		} else {
			height = bitmap.getHeight();
			width = (int) (bitmap.getHeight() * aspectRatio);
		}

		return new Rect((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width
				+ ((bitmap.getWidth() - width) / 2), height + ((bitmap.getHeight() - height) / 2));
	}

	/**
	 * Finds the largest scale factor at which the image still fits in the given rectangle and returns the image bounds
	 * scaled by that factor.
	 * 
	 * @param bitmap The image that could be resized.
	 * @param rect The maximum boundary of the resizable image.
	 * @return A rectangle whose size is based upon the greatest permissible resize factor.
	 */
	private Rect fitInto(Bitmap bitmap, Rect rect) {
		// E.g. rect 100x50, bitmap 200x200: scalar min(0.5, 0.25) = 0.25, giving 50x50 at the
		// origin; callers use only its size.
		float scalar = Math.min((float) rect.width() / bitmap.getWidth(), (float) rect.height() / bitmap.getHeight());
		Rect newRect = boundsOf(bitmap);
		// Compound assignment narrows back to int, truncating the fraction.
		newRect.right *= scalar;
		newRect.bottom *= scalar;

		return newRect;
	}

	/** Initiates loading of the next image, if possible. */
	private void loadNextImage() {
		// Loading stops once overflowed, every URL tried or seven bitmaps held. With no URLs at
		// all, displayImage is called with a null URI instead.
		if (overflowed || (loadIndex >= urls.size()) || (bitmaps.size() >= 7)) {
			if (urls.isEmpty()) {
				ImageLoader.getInstance().displayImage(null, this, options);
			}
		} else {
			ImageLoader.getInstance().loadImage(urls.get(loadIndex), options, this);
		}
	}

	/**
	 * Initializes the class state for this view.
	 * 
	 * @param resources This activity's resources.
	 */
	private void initState(Resources resources) {
		urls = new LinkedList<String>();
		bitmaps = new LinkedList<Bitmap>();
		// Makes sure onDraw is called so the collage is drawn.
		setWillNotDraw(false);
		// E.g. density 2.0 gives minSpacing 50 and borderWidth 2 pixels.
		minSpacing = (int) (25 * resources.getDisplayMetrics().density);
		borderWidth = (int) (1 * resources.getDisplayMetrics().density);
	}

	/**
	 * Draws the first and second images in the list.
	 * 
	 * @param canvas The canvas to use for drawing.
	 */
	private void drawTwoImages(Canvas canvas) {
		float aspectRatio = aspectRatio(boundsOf(bitmaps.get(0)));

		// Portrait or square first image: side by side in 66/34 columns; landscape: stacked in
		// 66/34 rows.
		if (aspectRatio <= 1) {
			drawImageInRect(canvas, bitmaps.get(0), leftRect);
			drawImageInRect(canvas, bitmaps.get(1), rightRect);
		} else {
			drawImageInRect(canvas, bitmaps.get(0), primaryRect);
			drawImageInRect(canvas, bitmaps.get(1), bottomRect);
		}
	}

	/**
	 * Draws a cropped image in the given boundary.
	 * 
	 * @param canvas The canvas to use for drawing.
	 * @param bitmap The image.
	 * @param rect The maximum draw area of the image.
	 */
	private void drawImageInRect(Canvas canvas, Bitmap bitmap, Rect rect) {
		float aspectRatio = aspectRatio(rect);
		// Crops the source, centred, to the target's ratio: a target relatively wider than the
		// image keeps full width and trims height, otherwise full height is kept.
		canvas.drawBitmap(bitmap, scaledRect(bitmap, aspectRatio, aspectRatio > aspectRatio(boundsOf(bitmap))),
				insetRect(rect), paint);
	}

	/**
	 * Draws an image in a fragment of the provided rectangle, if enough space would remain, and returns the remaining
	 * portion of the rectangle.
	 * 
	 * @param canvas The canvas to use for drawing.
	 * @param bitmap The image.
	 * @param rect The area in which the image is permitted to draw.
	 * @return The remaining portion of <code>rect</code> that was not painted into, or <code>null</code> if nothing was
	 *         drawn.
	 */
	private Rect drawStackStep(Canvas canvas, Bitmap bitmap, Rect rect) {
		Rect newRect = null;
		Rect imageSpot = fitInto(bitmap, rect);

		// Draws only if the scaled image leaves more than minSpacing in width or height. The rest
		// is the strip to the right when width is left over, else the strip below. Images here are
		// scaled whole, not cropped.
		if (((rect.width() - imageSpot.width()) > minSpacing) || ((rect.height() - imageSpot.height()) > minSpacing)) {
			Rect drawRect = new Rect(rect.left, rect.top, rect.left + imageSpot.width(), rect.top + imageSpot.height());

			if ((rect.width() - imageSpot.width()) > minSpacing) {
				newRect = new Rect(drawRect.right, drawRect.top, rect.right, rect.bottom);
			} else {
				newRect = new Rect(rect.left, drawRect.bottom, rect.right, rect.bottom);
			}

			canvas.drawBitmap(bitmap, boundsOf(bitmap), insetRect(drawRect), paint);
		}

		return newRect;
	}

	/**
	 * Insets the given rectangle by {@link #borderWidth} on each side that does not touch the view bounds.
	 * 
	 * @param rect The rectangle to inset.
	 * @return The inset rectangle.
	 */
	private Rect insetRect(Rect rect) {
		// Edges on the view bounds stay; inner edges move in by borderWidth, so neighbouring
		// images are 2 × borderWidth apart.
		return new Rect(rect.left == bounds.left ? rect.left : rect.left + borderWidth, rect.top == bounds.top
				? rect.top : rect.top + borderWidth, rect.right == bounds.right ? rect.right : rect.right
				- borderWidth, rect.bottom == bounds.bottom ? rect.bottom : rect.bottom - borderWidth);
	}

	/**
	 * Draws the first image and additional images along the right and bottom.
	 * 
	 * @param canvas The canvas to use for drawing.
	 */
	private void drawThreeImages(Canvas canvas) {
		drawImageInRect(canvas, bitmaps.get(0), mainRect);
		int bottomIndex = drawStack(canvas, rightTopRect, 1, true);
		bottomIndex = drawStack(canvas, bottomRect, bottomIndex + 1, false);

		// Not every bitmap fit, so no more loads start and later completions are dropped.
		if (bottomIndex < (bitmaps.size() - 1)) {
			overflowed = true;
		}
	}

	/** @see #options */
	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		loadingView = view;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Only the result for the URL at loadIndex counts, so stale callbacks from an earlier
		// setUrls are dropped; once overflowed, new images are discarded.
		if ((loadIndex < urls.size()) && !overflowed && urls.get(loadIndex).equals(imageUri)) {
			loadingView = null;
			bitmaps.add(loadedImage);
			postInvalidate();
			loadIndex++;
			loadNextImage();
		}

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if ((loadIndex < urls.size()) && urls.get(loadIndex).equals(imageUri)) {
			loadingView = null;
			// A failed URL is skipped.
			loadIndex++;
			loadNextImage();
		}

	}

	/**
	 * Indicates the images that should be loaded into this view and begins loading, starting with the first image in
	 * the list. Images will be loaded asynchronously.
	 * 
	 * @param urls The list of URLs.
	 */
	public void setUrls(List<String> urls) {
		// Old callbacks arriving after this are ignored unless their URI matches the new URL at
		// loadIndex.
		this.urls.clear();
		bitmaps.clear();

		for (String url : urls) {
			// Null and empty URLs are dropped.
			if (!TextUtils.isEmpty(url)) {
				this.urls.add(url);
			}
		}

		loadIndex = 0;
		overflowed = false;
		loadNextImage();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// loadIndex is not advanced, so the same URL is requested again.
		if ((loadIndex < urls.size()) && urls.get(loadIndex).equals(imageUri)) {
			loadingView = null;
			loadNextImage();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		switch (bitmaps.size()) {
		case 0:
			// With no bitmaps, the ImageView's own drawable is drawn.
			super.onDraw(canvas);
			break;
		case 1:
			drawImageInRect(canvas, bitmaps.get(0), bounds);
			break;
		case 2:
			drawTwoImages(canvas);
			break;
		default:
			drawThreeImages(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		bounds = new Rect(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top
				- getPaddingBottom());
		// 66% split: e.g. 300x300 bounds give mainRect 198x198, rightTopRect 102x198 to its right
		// and bottomRect full width by 102 below.
		mainRect = new Rect(bounds.left, bounds.top, bounds.width() * 66 / 100 + bounds.left, bounds.height() * 66
				/ 100 + bounds.top);
		primaryRect = new Rect(bounds.left, bounds.top, bounds.right, bounds.height() * 66 / 100 + bounds.top);
		leftRect = new Rect(bounds.left, bounds.top, bounds.width() * 66 / 100 + bounds.left, bounds.bottom);
		rightRect = new Rect(mainRect.right, mainRect.top, bounds.right, bounds.bottom);
		rightTopRect = new Rect(mainRect.right, mainRect.top, bounds.right, mainRect.bottom);
		bottomRect = new Rect(bounds.left, mainRect.bottom, bounds.right, bounds.bottom);
	}
}
