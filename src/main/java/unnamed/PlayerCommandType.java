/*
 * Lists player command types and the parameter each one needs; Command uses this list both to
 * validate values and to convert them to and from bundles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PlayerCommandType implements CommandType<PlayerParameter> {
    IS_REACHABLE,
    /**
     * Only SEND_DATA, SEEK and SET_VOLUME carry a parameter, one each; every other type serializes
     * to its name alone.
     */
    SEND_DATA (PlayerParameter.METADATA),
    PLAY,
    PAUSE,
    STOP,
    SEEK (PlayerParameter.POSITION),
    SET_VOLUME (PlayerParameter.VOLUME),
    GET_VOLUME,
    START_TRACKING,
    STOP_TRACKING,
    GET_STATUS,
    CLOSE,
    SLIDE_SHOW,
    START_ELVELIN_PLAYER
    ;

    private final List<PlayerParameter> parameters;

    private PlayerCommandType(PlayerParameter ... parameters) {
        this.parameters = new ArrayList<>();
        if (parameters != null) {
            this.parameters.addAll(Arrays.asList(parameters));
        }
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public boolean accepts(PlayerParameter parameter) {
        boolean result = false;
        for (PlayerParameter param : this.parameters) {
            if (param == parameter) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public List<PlayerParameter> getParameters() {
        // Returned without copying, so edits through it change validation for every command of
        // that type.
        return this.parameters;
    }
}
