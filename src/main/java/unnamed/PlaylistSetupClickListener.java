/*
 * Click handler that clears the current playlist through the shared PlaylistManager; the view and
 * the held fragment go unused.
 */
package unnamed;

import android.view.View;

import tv.elvelin.playlist.setup.PlaylistSetupFragment;

public class PlaylistSetupClickListener implements View.OnClickListener {
    final PlaylistSetupFragment fragment;

    public PlaylistSetupClickListener(PlaylistSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PlaylistManager.getInstance().clearCurrent();
    }
}
