/*
 * Runs the wrapped command through CommandTask, then writes the camera's content values, minus the
 * camera_id column, back to the provider row addressed by its camera id. The command's result is
 * returned as is, unless that update touches no row.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

public class CameraSettingsTask extends CommandTask {

    private final IPCamera camera;
    private final ContentResolver resolver;

    public CameraSettingsTask(Command<CameraParameter> command, IPCamera camera, ContentResolver resolver) {
        super(command);
        this.camera = camera;
        this.resolver = resolver;
    }

    @Override
    public Object call() {
        return execute();
    }

    /**
     * The row URI is LIST_URI with getCameraId appended. The method returns true only when the
     * provider reports at least one updated row.
     */
    private boolean clearCameraId() {
        final ContentValues values = camera.toContentValues();
        values.remove("camera_id");
        final int affected = resolver.update(Uri.withAppendedPath(ContentContract.LIST_URI, camera.getCameraId()), values, null, null);

        return affected > 0;
    }

    @Override
    public CommandResult<CameraParameter> execute() {
        final CommandResult<CameraParameter> result = super.execute();
        // The update runs whatever status the command ended with, so a successful command whose
        // row is missing still ends as ERROR.
        final boolean renamed = clearCameraId();
        if (!renamed) {
            result.setStatus(StatusCode.ERROR);
        }
        return result;
    }
}
