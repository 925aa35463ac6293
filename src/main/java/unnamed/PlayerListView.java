/*
 * View contract for the player list: playback state, busy flag, selecting and removing rows, and
 * row view lookup, on top of media state events.
 */
package unnamed;

import android.view.View;

public interface PlayerListView extends MediaStateListener {
    void setPlaybackState(MediaList action);

    void setBusy(boolean action);

    void selectPosition(int pos);

    void removeItem(int pos);

    View getRowView(int pos);
}
