/*
 * Reads CurrentVolume from a successful action into PlayerVolumeData. It always returns true, so
 * the task stops after the first action whatever its outcome.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.services.control.data.media.PlayerVolumeData;

/**
 * Handles GetVolume
 */
public class VolumeCallback implements ActionDispatcher {

	private PlayerVolumeData volumeData;
	private StatusCode status;

	@Override
	public StatusCode getActionHandler() {
		return status;
	}

	@Override
	public boolean invokeAction(Action action, boolean isOk) {
		if (isOk) {
			volumeData = new PlayerVolumeData(action.getArgumentIntegerValue("CurrentVolume"));
			status = StatusCode.OK;
		} else {
			// On failure, volumeData keeps its previous value, which is null for a fresh instance,
			// and the status takes the control error code.
			status = StatusCode.fromCode(action.getControlStatus().getCode());
		}
		return true;
	}

	@Override
	public Object getData() {
		return volumeData;
	}
}
