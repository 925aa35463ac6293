package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

/**
 * Answers EDIT with the camera to edit: its stored row when the provider holds one, else the
 * camera as the list knows it.
 */
public class CameraEditTask extends CommandTask<CameraParameter> {

    private final IPCamera camera;
    private final ContentResolver resolver;

    public CameraEditTask(Command<CameraParameter> command, IPCamera camera, ContentResolver resolver) {
        super(command);
        this.camera = camera;
        this.resolver = resolver;
    }

    @Override
    public CommandResult<CameraParameter> execute() {
        CommandResult<CameraParameter> result = super.execute();
        IPCamera stored = null;
        Cursor cursor = resolver.query(Uri.withAppendedPath(ContentContract.LIST_URI, camera.getCameraId()),
                null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                stored = IPCamera.fromCursor(cursor);
            }
            cursor.close();
        }
        result.setValue(stored != null ? stored : camera);
        return result;
    }
}
