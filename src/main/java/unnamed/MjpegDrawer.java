/*
 * Draws an MJPEG stream onto a SurfaceHolder from its own thread. startStreaming stores the URL
 * and starts run once. While the running flag holds, run repeatedly locks the canvas, reads one
 * frame under a 2000 ms timeout and places it by scale mode; on exit it closes the stream and
 * paints the surface black. Failures reach the listener through a Handler created in the
 * constructor, which posts to the constructing thread's looper. Frames are read only while
 * setDrawing(true) is in effect. The holder's monitor guards the size and scale fields that the
 * setters change and the draw thread reads.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MjpegDrawer implements Runnable {

    private final SurfaceHolder holder;
    private final Paint paint;
    /**
     * True from startStreaming until stop, a frame read error or a failed open ends the loop in
     * run.
     */
    private final AtomicBoolean running;
    /**
     * Gates frame reads without ending the thread. While it is false, the loop in run keeps
     * checking without drawing.
     */
    private final AtomicBoolean drawing;
    private final Handler handler;
    /**
     * Never reset to null, so startStreaming can launch only one thread per instance.
     */
    private Thread thread;
    private int surfaceWidth;
    private int surfaceHeight;
    private int scaleMode;
    private String url;
    /**
     * Package-visible so the notifier runnables can read it on the handler's thread.
     */
    FrameListener listener;

    public MjpegDrawer(SurfaceHolder holder) {
        this.holder = holder;
        // The size starts from the surface's current frame. setSurfaceSize replaces it when the
        // surface changes.
        this.surfaceHeight = holder.getSurfaceFrame().height();
        this.surfaceWidth = holder.getSurfaceFrame().width();
        this.running = new AtomicBoolean();
        this.drawing = new AtomicBoolean();
        this.paint = new Paint();
        this.handler = new Handler();
    }
    private void unlockAndPost(final Canvas canvas) {
        if (canvas != null) {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void drawFrame(final Canvas canvas, final MjpegInputStream stream) {
        synchronized (holder) {
            final Timer timer = new Timer();

            // If readFrame has not returned within 2000 ms, the task closes the stream. A read
            // that then fails lands in the IOException handler below and stops the loop.
            timer.schedule(new StreamTimeoutTask(stream), 2000);
            try {
                final Bitmap bitmap = stream.readFrame();

                // A null bitmap, meaning the bytes did not decode, leaves the canvas unpainted for
                // this frame.
                if (bitmap != null) {
                    final Rect rect = computeRect(bitmap.getWidth(), bitmap.getHeight());

                    // The black fill covers whatever the centered or fitted frame leaves
                    // uncovered.
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmap, null, rect, paint);
                }
            } catch (IOException e) {
                AppLog.writeToFile("MjpegDrawer", e.getMessage());
                running.set(false);
                postError();
            }
            timer.cancel();
        }
    }

    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                AppLog.writeToFile("MjpegDrawer", e.getMessage());
            }
        }
    }

    private void drawNext(final MjpegInputStream stream) {
        Canvas canvas = null;

        try {
            canvas = lockCanvas();
            drawFrame(canvas, stream);
        } finally {
            unlockAndPost(canvas);
        }
    }

    // scale mode 8 stretches to the whole surface, 4 fits keeping the aspect ratio, others center the frame
    private Rect computeRect(final int width, final int height) {
        if (scaleMode == 8) {
            return new Rect(0, 0, surfaceWidth, surfaceHeight);
        } else if (scaleMode == 4) {
            return fitRect(width, height);
        } else {
            return centerRect(width, height);
        }
    }

    /**
     * For example, a 640x480 frame on a 1280x720 surface gives left 320 and top 120, so the rect
     * is (320,120,960,600). A frame larger than the surface gets negative offsets and is cropped.
     */
    private Rect centerRect(final int width, final int height) {
        final int leftRest = (surfaceWidth / 2) - (width / 2);
        final int topRest = (surfaceHeight / 2) - (height / 2);

        return new Rect(leftRest, topRest, width + leftRest, height + topRest);
    }

    private void postReady() {
        handler.post(new FrameReadyNotifier(this));
    }

    /**
     * Tries the full surface width first. For example, 640x480 (ratio 1.333) on 1280x720 gives
     * height 960, which exceeds 720, so the frame becomes 960x720 at left 160, giving the rect
     * (160,0,1120,720).
     */
    private Rect fitRect(final int width, final int height) {
        final float aspectRatio = (float) width / height;
        int resultWidth = surfaceWidth;
        int resultHeight = (int) (surfaceWidth / aspectRatio);

        if (resultHeight > surfaceHeight) {
            resultHeight = surfaceHeight;
            resultWidth = (int) (surfaceHeight * aspectRatio);
        }

        final int leftRest = (surfaceWidth / 2) - (resultWidth / 2);
        final int topRest = (surfaceHeight / 2) - (resultHeight / 2);

        return new Rect(leftRest, topRest, resultWidth + leftRest, resultHeight + topRest);
    }

    private void postError() {
        handler.post(new ErrorNotifier(this));
    }

    private Canvas lockCanvas() {
        return holder.lockCanvas();
    }

    /**
     * Final step of run, so a stopped or failed stream leaves a black surface rather than the last
     * frame.
     */
    private void clearSurface() {
        final Canvas canvas = lockCanvas();

        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
        }
        unlockAndPost(canvas);
    }

    public void setScaleMode(final int scaleMode) {
        synchronized (holder) {
            this.scaleMode = scaleMode;
        }
    }

    public void setSurfaceSize(final int width, final int height) {
        synchronized (holder) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
        }
    }

    public void startStreaming(final String url) {
        // A second call is ignored while a thread exists or the flag is already set.
        if (thread != null || !running.compareAndSet(false, true)) {
            return;
        }
        this.url = url;
        thread = new Thread(this);
        // Priority 9, one below the maximum.
        thread.setPriority(Thread.MAX_PRIORITY - 1);
        thread.start();
    }

    public void setListener(final FrameListener listener) {
        this.listener = listener;
    }

    public void setDrawing(final boolean drawing) {
        this.drawing.set(drawing);
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Only clears the flag. The thread finishes its current frame, then closes the stream and
     * clears the surface itself.
     */
    public void stop() {
        running.set(false);
    }

    @Override
    public void run() {
        MjpegInputStream stream = null;

        try {
            // If open fails, the stream stays null and running is false, so the loop is skipped
            // and only the cleanup runs. A refused login asks the listener for an authorization
            // dialog, and any other failure reports an error.
            stream = MjpegInputStream.open(url);
        } catch (IllegalAccessException e) {
            running.set(false);
            postReady();
        } catch (Exception e) {
            running.set(false);
            postError();
        }
        while (running.get()) {
            if (drawing.get()) {
                drawNext(stream);
            }
        }
        closeStream(stream);
        clearSurface();
    }

}
