/*
 * Click handler that clears the player list controller's selected device and hides the fragment's
 * empty-state view.
 */
package unnamed;

import android.view.View;

import tv.elvelin.player.fragments.PlayerListFragment;

public class PlayerListClickListener implements View.OnClickListener {
    final PlayerListFragment fragment;

    public PlayerListClickListener(PlayerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passing null deselects any device rather than choosing one.
        PlayerListFragment.getController(fragment).setSelectedDevice(null);
        PlayerListFragment.hideEmptyStateOf(fragment);
    }
}
