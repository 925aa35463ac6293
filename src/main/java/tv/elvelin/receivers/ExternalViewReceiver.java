/*
 * Answers a broadcast by relaunching the app's launcher activity with "start_player" set and
 * "start_playback" forwarded, defaulting to true.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.elvelin.ElveLinApplication;

public class ExternalViewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent activityIntent = createLaunchIntent(context);
        activityIntent.putExtra("start_player", true);
        activityIntent.putExtra("start_playback", intent.getBooleanExtra("start_playback", true));

        ElveLinApplication.getInstance().startActivity(activityIntent);
    }

    public static Intent createLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because the intent is started from the application object rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Clears the package restriction that getLaunchIntentForPackage sets.
        intent.setPackage(null);
        return intent;
    }
}
