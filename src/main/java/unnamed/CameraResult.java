/*
 * Result wrapper for camera commands, built by CommandResult.parseCameraResult.
 */
package unnamed;

public class CameraResult extends CommandResult<CameraParameter> {

    public CameraResult(CommandType<CameraParameter> type) {
        super(type);
    }
}
