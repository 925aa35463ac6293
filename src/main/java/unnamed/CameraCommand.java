/*
 * Camera command whose type is a CameraCommandType; values live in a HashMap, and getType narrows
 * the stored type with a cast.
 */
package unnamed;

import java.util.HashMap;

public class CameraCommand extends Command<CameraParameter> {

    public CameraCommand(CommandType<CameraParameter> type) {
        super(type, new HashMap<CameraParameter, Object>());
    }

    public CameraCommandType getCameraType() {
        return (CameraCommandType) super.getType();
    }

    @Override
    public CommandType getType() {
        return this.getCameraType();
    }
}
