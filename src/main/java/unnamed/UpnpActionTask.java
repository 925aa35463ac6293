/*
 * Posts a queue of UPnP actions one by one and lets an ActionDispatcher decide when to stop and
 * what status and data the result carries. Actions and the callback can be changed only before the
 * task starts, and SimpleActionCallback is the default.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.elrivik.upnpstack.upnp.Action;

public class UpnpActionTask<T extends CommandParameter> extends CommandTask {

	private ActionDispatcher callback;
	private final List<UpnpActionRequest> actions = new ArrayList<>();

	public UpnpActionTask(Command command) {
		super(command);
		callback = new SimpleActionCallback();
	}

	private void runActions(CommandResult<T> result) {
		for (UpnpActionRequest taskAction : actions) {
			Action action = taskAction.build();
			// Each action is built just before it is posted, and its outcome is logged before the
			// callback sees it.
			boolean isOk = action.postControlAction();
			logActionResult(action, isOk);

			// A true return ends the run, and the remaining actions are skipped.
			if (callback.invokeAction(action, isOk)) {
				break;
			}
		}

		// Status and data come from the callback's state after the last action it handled. With no
		// actions, the callback is never invoked and reports its initial values.
		result.setStatus(callback.getActionHandler());
		result.setValue(callback.getData());
	}

	private void logActionResult(Action action, boolean isOk) {
		StringBuilder builder = new StringBuilder();

		builder.append("Post action '").append(action.getName())
				.append("' status: ").append(action.getStatus().getCode());

		if (!isOk) {
			builder.append(" errorCode: ").append(action.getControlStatus().getCode())
					.append(" errorDescription: ").append(action.getControlStatus().getDescription());
		}

		AppLog.writeToFile("SendUpnpActionTask", builder.toString());
	}

	public void addAction(UpnpActionRequest action) {
		// Ignored once started, so the list is not changed while runActions iterates over it.
		if (!isStarted()) {
			actions.add(action);
		}
	}

	public void setCallback(ActionDispatcher callback) {
		if (!isStarted()) {
			this.callback = callback;
		}
	}

	@Override
	public CommandResult<T> execute() {
		CommandResult<T> result = super.execute();
		runActions(result);
		return result;
	}

	@Override
	public Object call() {
		return execute();
	}
}
