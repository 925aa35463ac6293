/*
 * Defers a call to MediaReceiveActivity.proceed for the captured activity until the runnable is
 * executed.
 */
package unnamed;

import tv.elvelin.playlist.mediaproducer.MediaReceiveActivity;

public class MediaReceiveRunnable implements Runnable {
	final MediaReceiveActivity activity;
	
	public MediaReceiveRunnable(MediaReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MediaReceiveActivity.proceed(activity);
	}
}
