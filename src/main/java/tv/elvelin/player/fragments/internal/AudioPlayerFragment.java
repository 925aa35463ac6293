/*
 * Plays audio through the StreamPlayerFragment path and has no view of its own, since onCreateView
 * returns null.
 */
package tv.elvelin.player.fragments.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AudioPlayerFragment extends StreamPlayerFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
