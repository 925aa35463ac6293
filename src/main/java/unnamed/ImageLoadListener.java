/*
 * Handles Universal Image Loader results for a playback notification's cover: a loaded bitmap
 * becomes the cover, while a null bitmap or a failure falls back to the drawable id given at
 * construction. After either outcome the notification is reposted only if its pending flag is set,
 * and cancel silences all later callbacks.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements ImageLoadingListener {

    private final PlaybackNotification notification;
    private final int id;
    /**
     * Once set, the completion and failure callbacks return without touching the notification.
     */
    private boolean cancelled;

    ImageLoadListener(PlaybackNotification notification, int id) {
        this.notification = notification;
        this.id = id;
    }

    public void cancel(){
        this.cancelled = true;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!cancelled) {
            if (loadedImage == null) {
                notification.setIconResource(id);
            } else {
                notification.setCoverBitmap(loadedImage);
            }
            if (notification.isPending()) {
                notification.show();
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (!cancelled) {
            notification.setIconResource(id);
            if (notification.isPending()) {
                notification.show();
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
