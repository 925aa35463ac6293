package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

/**
 * Handles action.
 *
 * Post action and returns no data.
 * Terminates pending execution if action has error.
 */
public class SimpleActionCallback implements ActionDispatcher {

	private StatusCode status;

	@Override
	public StatusCode getActionHandler() {
		// Null until an action has been handled.
		return status;
	}

	@Override
	public boolean invokeAction(Action action, boolean isOk) {
		boolean isComplete = false;
		if (isOk) {
			status = StatusCode.OK;
		} else {
			status = StatusCode.fromCode(action.getControlStatus().getCode());
			isComplete = true;
		}
		// False on success lets the task post the next action. The first failure ends the run.
		return isComplete;
	}

	@Override
	public Object getData() {
		return null;
	}
}
