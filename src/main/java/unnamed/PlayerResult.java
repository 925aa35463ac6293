/*
 * Result wrapper for player commands, with a helper that builds a Bundle value for a result.
 */
package unnamed;

import android.os.Bundle;

import tv.elvelin.connector.media.MediaFile;

/**
 * Player command result wrapper.
 */
public class PlayerResult extends CommandResult<PlayerParameter> {

    public PlayerResult(CommandType<PlayerParameter> type) {
        super(type);
    }

    /**
     * Keys come from the METADATA and POSITION names, so once this is set as a result value,
     * getParameter can read both entries back.
     */
    public static Bundle createPlayBundle(MediaFile file, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PlayerParameter.METADATA.getKey(), file);
        bundle.putInt(PlayerParameter.POSITION.getKey(), position);
        return bundle;
    }
}
