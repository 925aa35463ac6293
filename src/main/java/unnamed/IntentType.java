/*
 * Sorts an incoming Intent into one of seven kinds by testing its extras, action, data authority
 * and MIME type. fromIntent runs the tests in a fixed priority, so an intent that matches several
 * is tagged by the first check that passes. Anything that matches none falls back to VIEW_INTENT.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public enum IntentType {
    SEND_INTENT, ELVELIN_PLAYER_INTENT, PLAYER_CONTROL_INTENT, SDK_INTENT, VIEW_INTENT, VIEW_TORRENT_INTENT, COPY_INTENT;

    public static IntentType fromIntent(Intent intent) {
        // Order decides overlaps. A SEND intent carrying the media-file extra becomes
        // ELVELIN_PLAYER_INTENT. A media-content action that has both the content key and the
        // selection key becomes SDK_INTENT, not COPY_INTENT.
        return hasMediaFileExtra(intent) ? ELVELIN_PLAYER_INTENT :
                isSendAction(intent) ? SEND_INTENT :
                        isPlayerControl(intent) ? PLAYER_CONTROL_INTENT :
                                isMediaContentAction(intent) ? SDK_INTENT :
                                        isSelectionAction(intent) ? COPY_INTENT :
                                                isTorrentView(intent) ? VIEW_TORRENT_INTENT : VIEW_INTENT;
    }

    private static boolean hasMediaFileExtra(Intent intent) {
        Bundle extras = intent.getExtras();

        // An intent without extras cannot carry the media-file key, so the check avoids calling
        // containsKey on null.
        if (extras == null) return false;

        return extras.containsKey("elvelin_media_file");
    }

    private static boolean isSendAction(Intent intent) {
        return Intent.ACTION_SEND.equals(intent.getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction());
    }

    private static boolean isPlayerControl(Intent intent) {
        Uri data = intent.getData();
        return data != null && "tv.elvelin.provider".equals(data.getAuthority());
    }

    private static boolean isMediaContentAction(Intent intent) {
        return "tv.elvelin.action_mediacontent".equals(intent.getAction()) && intent.hasExtra("media_content_key");
    }

    private static boolean isSelectionAction(Intent intent) {
        return "tv.elvelin.action_mediacontent".equals(intent.getAction()) && intent.hasExtra("selection_key");
    }

    private static boolean isTorrentView(Intent intent) {
        // Needs both ACTION_VIEW and the exact torrent MIME type. A torrent link sent without that
        // type falls through to VIEW_INTENT.
        return Intent.ACTION_VIEW.equals(intent.getAction())
                && "application/x-bittorrent".equals(intent.getType());
    }
}
