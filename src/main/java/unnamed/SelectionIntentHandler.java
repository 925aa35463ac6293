/*
 * Reads a selection string and a position from intent extras and hands the selection to the
 * playlist manager, for either the current playlist or a named one. The handler is ready straight
 * after parsing.
 */
package unnamed;

import android.content.Intent;

import tv.elvelin.playlist.mediaproducer.ContentProducer;

public class SelectionIntentHandler extends MediaHandler {
	private String selection;
	private String position;

	@Override
	public int addToPlaylist(ContentProducer producer) {
		return PlaylistManager.getInstance().setSelection(selection, producer.getPackageName());
	}

	@Override
	public int addToNamedPlaylist(ContentProducer producer, String name) {
		return PlaylistManager.getInstance().setSelectionForPlaylist(selection, producer.getPackageName(), name);
	}

	@Override
	public String getName() {
		// PlaylistAddTask uses this as the name to play; it is null when the extra is missing.
		return position;
	}

	@Override
	public void parseIntent(Intent intent) {
		this.selection = intent.getStringExtra("selection_key");
		this.position = intent.getStringExtra("position_key");

		markReady();
	}
}
