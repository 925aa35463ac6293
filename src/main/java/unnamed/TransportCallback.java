/*
 * Ends the action chain on the first success, and on any failure except a failed
 * GetCurrentTransportActions, which lets the next action run. The status always reflects the last
 * action posted.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

public class TransportCallback implements ActionDispatcher {

	private StatusCode status;

	@Override
	public StatusCode getActionHandler() {
		return status;
	}

	@Override
	public boolean invokeAction(Action action, boolean isOk) {
		boolean isComplete = false;
		if (isOk) {
			status = StatusCode.OK;
			isComplete = true;
		} else {
			status = StatusCode.fromCode(action.getControlStatus().getCode());
			// The name is compared ignoring case.
			if (!"GetCurrentTransportActions".equalsIgnoreCase(action.getName())) {
				isComplete = true;
			}
		}
		return isComplete;
	}

	@Override
	public Object getData() {
		return null;
	}
}
