/*
 * Maps Universal Image Loader callbacks onto playback conditions. Started becomes BUFFERING,
 * complete becomes PLAYING, and failed or cancelled become STOPPED. The latest condition is stored
 * and, when a ConditionListener is set, pushed to it on every callback.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import android.graphics.Bitmap;
import android.view.View;

import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class ImageLoadStateTracker implements ImageLoadingListener {

    private PlaybackState.Condition condition;
    private ConditionListener callback;

    /**
     * Stays NO_MEDIA until the first loading callback arrives.
     */
    public ImageLoadStateTracker() {
        this.condition = PlaybackState.Condition.NO_MEDIA;
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onConditionChanged(condition);
        }
    }

    public PlaybackState.Condition getCondition() {
        return condition;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        this.condition = PlaybackState.Condition.BUFFERING;
        notifyCallback();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        this.condition = PlaybackState.Condition.PLAYING;
        notifyCallback();
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason imageLoadFailReason) {
        this.condition = PlaybackState.Condition.STOPPED;
        notifyCallback();
    }

    /**
     * Only one callback is held: a new one replaces the old, and null stops notifications. A
     * callback set later does not receive the current condition until the next loading event.
     */
    public void setCallback(ConditionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        this.condition = PlaybackState.Condition.STOPPED;
        notifyCallback();
    }
}
