/*
 * On click, builds a CASE expression that maps each position 1..count of the adapter to a shuffled
 * position, and passes it under "position" to the playlist manager's updateCurrent.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import tv.elvelin.playlist.setup.PlaylistSetupFragment;

public class PlaylistPositionClickListener implements View.OnClickListener {
    final PlaylistSetupFragment fragment;

    public PlaylistPositionClickListener(PlaylistSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ContentValues positions = new ContentValues();
        // The count is read at click time, so an empty adapter produces just "CASE END".
        positions.put(
                "position",
                RandomCaseBuilder.build(
                        "position",
                        PlaylistSetupFragment.getAdapter(fragment).getCount()
                )
        );
        PlaylistManager.getInstance().updateCurrent(positions);
    }
}
