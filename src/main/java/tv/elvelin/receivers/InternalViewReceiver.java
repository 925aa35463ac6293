/*
 * Starts PlayerFragmentActivity on the current playlist URI for each broadcast and then aborts it,
 * so receivers later in an ordered broadcast do not receive it.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.player.PlayerFragmentActivity;

import unnamed.PlaylistManager;

public class InternalViewReceiver extends BroadcastReceiver {

    private void launchPlayer(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, PlayerFragmentActivity.class);
        activityIntent.setData(PlaylistManager.getInstance().getCurrentPlaylistUri());
        // start_playback is forwarded from the broadcast and defaults to true.
        activityIntent.putExtra("start_playback", intent.getBooleanExtra("start_playback", true));

        // NEW_TASK allows a start from the application object, and CLEAR_TOP reuses a player
        // already in the task.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ElveLinApplication.getInstance().startActivity(activityIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        launchPlayer(context, intent);

        abortBroadcast();
    }
}
