/*
 * A SurfaceView that draws an MJPEG stream through an MjpegDrawer. The view owns the stream
 * settings (URL, scale mode, listener and surface state) and pushes them to the drawer, because a
 * drawer that is no longer running is replaced on the next start. Surface callbacks switch drawing
 * on and off and stop the stream when the surface goes away.
 */
package tv.elvelin.camera.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.FrameListener;
import unnamed.MjpegDrawer;

public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {
    private FrameListener listener;
    private MjpegDrawer streamer;
    /**
     * Mirrors whether the surface exists, so that a drawer created later knows whether it may
     * draw.
     */
    private boolean surfaceReady;
    private String sourceUrl = null;
    private int scaleMode;

    public MjpegView(Context context) {
        super(context);
        init();
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scaleMode = 1;
        createStreamer();
        setFocusable(true);
        getHolder().addCallback(this);
    }

    /**
     * A new drawer copies the stored scale mode, surface state and listener, so earlier settings
     * survive when it is replaced. This is why the setters keep their values in fields.
     */
    private void createStreamer() {
        streamer = new MjpegDrawer(getHolder());
        streamer.setScaleMode(scaleMode);
        streamer.setDrawing(surfaceReady);
        streamer.setListener(listener);
    }

    public void startStream() {
        if(sourceUrl != null) {
            // A stopped drawer is not reused; a new one is built from the stored settings. Without
            // a source URL the call does nothing.
            if(!streamer.isRunning()) {
                createStreamer();
            }
            streamer.startStreaming(sourceUrl);
        }
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        streamer.setScaleMode(scaleMode);
    }

    public void setSourceUrl(String url) {
        sourceUrl = url;
        // Stopping first ends any stream from the old URL before streaming starts with the new
        // one.
        stop();
        startStream();
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
        if(streamer != null) {
            streamer.setListener(listener);
        }
    }

    public void stop() {
        streamer.stop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        streamer.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        streamer.setDrawing(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        streamer.setDrawing(false);
        streamer.stop();
    }
}
