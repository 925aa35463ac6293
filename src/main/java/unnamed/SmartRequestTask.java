/*
 * Runs HTTP subtasks in insertion order after the base command setup and folds their outcomes into
 * one player command result, sharing a single SmartRequestHelper among them.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class SmartRequestTask extends CommandTask {

	private final SmartRequestHelper helper;
	private final List<Subtask> subtasks = new LinkedList<>();

	public SmartRequestTask(Command<PlayerParameter> command, SmartRequestHelper helper) {
		super(command);
		this.helper = helper;
	}

	public void addSubtask(Subtask subtask) {
		subtasks.add(subtask);
	}

	@Override
	public CommandResult<PlayerParameter> execute() {
		final CommandResult<PlayerParameter> result = super.execute();
		try {
			StatusCode resultStatus = StatusCode.OK;
			// Each success overwrites the value, so the last subtask's result wins. The first
			// failure clears the value, stops the loop, and its status becomes the result's. With
			// no subtasks the status is OK.
			for (Subtask subtask : subtasks) {
				resultStatus = subtask.execute(helper);
				if (resultStatus == StatusCode.OK) {
					result.setValue(subtask.getResult());
				} else {
					result.setValue(null);
					break;
				}
			}
			result.setStatus(resultStatus);
		} catch (Exception e) {
			result.setStatus(StatusCode.ERROR);
		}
		return result;
	}

	@Override
	public Object call() {
		return execute();
	}
}
