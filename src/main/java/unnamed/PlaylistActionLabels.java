/*
 * Maps each MediaAction to the string resource shown for it; getLabel resolves that resource with
 * the given context.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;

public final class PlaylistActionLabels {
    public static int getLabelResId(MediaAction action) {
        switch (action) {
            // Although default is listed first, it applies only to constants not named below, and
            // those get the playback label.
            default:
                return R.string.producer_remote_action_playback;
            case ADD_AND_START:
                return R.string.producer_remote_action_add_and_play;
            case ADD_TO_PLAYLIST:
                return R.string.producer_remote_action_add;
            case CREATE_NEW_PLAYLIST:
                return R.string.producer_remote_action_create;
            case CREATE_AND_START:
                return R.string.producer_remote_action_create_and_play;
        }
    }

    public static String getLabel(Context context, MediaAction action) {
        return context.getString(getLabelResId(action));
    }
}
