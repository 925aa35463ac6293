/*
 * VideoView that reports each start, pause, seek and stop call to a playback listener when one is
 * present, while still doing the normal platform work. With no listener it behaves as a plain
 * VideoView.
 */
package tv.elvelin.services.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.VideoViewControlListener;

public class CustomVideoView extends VideoView implements MediaController.MediaPlayerControl {
    private VideoViewControlListener playbackListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void pause() {
        super.pause();
        if (playbackListener != null) {
            playbackListener.onStopRequested();
        }
    }

    @Override
    public void seekTo(int msec) {
        // Unlike the other overrides, this one notifies the listener before calling the
        // superclass, and passes the requested millisecond offset through unchanged.
        if (playbackListener != null) {
            playbackListener.onSeekRequested(msec);
        }
        super.seekTo(msec);
    }

    @Override
    public void start() {
        super.start();
        if (playbackListener != null) {
            playbackListener.onPlayRequested();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (playbackListener != null) {
            playbackListener.onPauseRequested();
        }
    }
}
