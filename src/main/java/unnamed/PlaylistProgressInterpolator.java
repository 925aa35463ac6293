/*
 * Doubles inputs up to 3, so 2.5 gives 5.0. Larger inputs give the adapter's item count divided by
 * 0.001, so a count of 4 gives about 4000. The elapsed time is ignored.
 */
package unnamed;

import tv.elvelin.playlist.setup.PlaylistSetupFragment;

public class PlaylistProgressInterpolator implements DragListener {
    final PlaylistSetupFragment fragment;

    public PlaylistProgressInterpolator(PlaylistSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public float getInterpolation(float input, long elapsed) {
        return input > 3 ?
                (float) PlaylistSetupFragment.getAdapter(fragment).getCount() / 0.001f :
                input * 2;
    }
}
