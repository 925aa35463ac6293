/*
 * Shows the plugin-not-installed message as a long toast in the provider's context; run must
 * execute on a thread with a Looper, as Toast requires.
 */
package unnamed;

import android.widget.Toast;

import tv.elvelin.R;
import tv.elvelin.db.provider.PlaylistContentProvider;

public class ShowToastRunnable implements Runnable {

	final PlaylistContentProvider provider;

	public ShowToastRunnable(PlaylistContentProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		Toast.makeText(provider.getContext(), R.string.plugin_not_installed, Toast.LENGTH_LONG).show();
	}

}
