/*
 * Runs on the main thread after a PlaylistAddTask finishes. It marks the task finished, launches
 * playback for start actions unless the task was cancelled, and then passes the result to the
 * task's listener if one is set.
 */
package unnamed;

import tv.elvelin.ElveLinApplication;

class PlaylistResultNotifier implements Runnable {
	final int result;
	final PlaylistAddTask task;

	PlaylistResultNotifier(PlaylistAddTask task, int result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.finished.set(true);

		// only launches playback when the task was not cancelled
		if (task.cancelled.compareAndSet(false, false)
				&& task.action.getStart()) {
			new MediaActionLauncher(ElveLinApplication.getInstance()).startPlayback();
		}

		if (task.listener != null) {
			task.listener.onResult(result);
		}
	}

}
