package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

/**
 * Watches the camera content and pushes each user camera to the listener. Callbacks run on the
 * main thread.
 */
public class IPCameraObserver extends ContentObserver {

    private final ContentResolver resolver;
    private IPCameraListener listener;

    public IPCameraObserver(ContentResolver contentResolver) {
        super(new Handler(Looper.getMainLooper()));
        resolver = contentResolver;
        // Registered with descendants included, so a change under any child URI calls onChange.
        resolver.registerContentObserver(ContentContract.BASE_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        loadUserCameras();
    }

    /**
     * Returns null when the query yields no cursor or no row for this uuid. Only the first row is
     * used.
     */
    public IPCamera findCamera(String uuid) {
        IPCamera result = null;
        Cursor cursor = resolver.query(
                Uri.withAppendedPath(ContentContract.LIST_URI, uuid), null, null, null, null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = IPCamera.fromCursor(cursor);
            }
            cursor.close();
        }

        return result;
    }

    public void loadUserCameras() {
        // Only rows with is_user_camera equal to 1 are loaded.
        Cursor cursor = resolver.query(ContentContract.LIST_URI, null, "is_user_camera == 1", null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The cursor is observed only when it has rows, and it is closed right after.
                cursor.registerContentObserver(this);

                do {
                    notifyCamera(IPCamera.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    private void notifyCamera(IPCamera camera) {
        dispatchCamera(camera);
    }

    private void dispatchCamera(IPCamera camera) {
        if (listener != null) {
            listener.onCameraChanged(camera);
        }
    }

    public void setListener(IPCameraListener listener) {
        this.listener = listener;
    }
}
