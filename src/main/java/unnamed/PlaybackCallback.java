/*
 * Ties UPnP playback actions to a local StateTrackerController. The tracker's running state is
 * sampled once at construction. For each action, a Stop action halts the tracker, and any other
 * action restarts it if it was running at that moment. getData always returns the file given at
 * construction.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.connector.media.MediaFile;

public class PlaybackCallback implements ActionDispatcher {

	private final MediaFile file;
	private final StateTrackerController player;
	private final boolean wasPlaying;
	private StatusCode status;

	public PlaybackCallback(MediaFile file, StateTrackerController player) {
		this.file = file;
		this.player = player;
		// The value is sampled once, so later changes to the tracker do not affect handleStop.
		wasPlaying = player.isRunning();
	}

	private void handleStop(Action action) {
		if (isAction(action, "Stop")) {
			player.stop();
		} else if (wasPlaying) {
			player.start();
		}
	}

	private boolean isAction(Action action, String actionName) {
		return actionName.equalsIgnoreCase(action.getName());
	}

	@Override
	public StatusCode getActionHandler() {
		return status;
	}

	@Override
	public boolean invokeAction(Action action, boolean isOk) {
		boolean isComplete = false;
		handleStop(action);
		// A Stop action counts as OK even when it failed, and the chain goes on. Any other failure
		// ends the chain with the control error code.
		if (isOk || isAction(action, "Stop")) {
			status = StatusCode.OK;
		} else {
			status = StatusCode.fromCode(action.getControlStatus().getCode());
			isComplete = true;
		}
		return isComplete;
	}

	@Override
	public Object getData() {
		return file;
	}
}
