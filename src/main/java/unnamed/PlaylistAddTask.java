/*
 * Adds a handler's media to a playlist on a background thread, then posts the result to the main
 * thread through PlaylistResultNotifier. ADD actions use addToPlaylist, and CREATE actions use
 * addToNamedPlaylist with a name built from the producer label. The two START actions also update
 * the playlist by the handler's name before playback is launched. cancel is only checked on the
 * main thread afterwards, so it suppresses playback but not the add or the listener callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.playlist.mediaproducer.ContentProducer;

public class PlaylistAddTask implements Runnable {
	final MediaAction action;
	PlaylistListener listener;
	/**
	 * Set by cancel from any thread and read by PlaylistResultNotifier.
	 */
	final AtomicBoolean cancelled;
	final AtomicBoolean finished;

	private final MediaHandler handler;
	private final ContentProducer producer;
	private final Handler mainHandler;

	public PlaylistAddTask(MediaAction action, MediaHandler handler, ContentProducer producer) {
		this.action = action;
		this.handler = handler;
		this.producer = producer;
		this.cancelled = new AtomicBoolean();
		this.finished = new AtomicBoolean();
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	private void postResult(int result) {
		mainHandler.post(new PlaylistResultNotifier(this, result));
	}

	private int addMedia() {
		// Stays 0 for any action that neither adds nor creates.
		int result = 0;
		switch (action) {
			case ADD_AND_START:
			case ADD_TO_PLAYLIST:
				result = handler.addToPlaylist(producer);
				break;
			case CREATE_AND_START:
			case CREATE_NEW_PLAYLIST:
				// Example: a producer label "Music" creates a playlist named "playlist by Music".
				result = handler.addToNamedPlaylist(producer, "playlist by " + producer.getLabel());
				break;
		}

		return result;
	}

	private boolean shouldStartPlayback() {
		boolean flag = false;
		switch (action) {
			default:
				break;
			case CREATE_AND_START:
			case ADD_AND_START:
				flag = true;
				break;
		}
		return flag;
	}
	
	public void start() {
		new Thread(this).start();
	}

	public void setListener(PlaylistListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		cancelled.set(true);
	}

	public boolean isFinished() {
		return finished.get();
	}

	@Override
	public void run() {
		int result = addMedia();
		// Only CREATE_AND_START and ADD_AND_START with a non-empty handler name update the
		// playlist by that name; a null or empty name skips the update.
		if (shouldStartPlayback() && !TextUtils.isEmpty(handler.getName())) {
			PlaylistManager.getInstance().updatePlaylistByName(handler.getName());
		}
		postResult(result);
	}
}
