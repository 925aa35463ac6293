/*
 * Callback that receives each player state Intent produced by PlayerStateBuilder.
 */
package unnamed;

import android.content.Intent;

public interface PlayerStateListener {

    void onPlayerStateChanged(Intent stateIntent);

}
