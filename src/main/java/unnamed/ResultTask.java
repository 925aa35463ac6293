/*
 * Auth task whose outcome is fixed at construction: run sets SUCCESS or FAILED from the flag and
 * posts it.
 */
package unnamed;

public class ResultTask extends AuthTask {

	private final boolean success;

	public ResultTask(boolean success) {
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			setState(AuthState.SUCCESS);
		} else {
			setState(AuthState.FAILED);
		}

		postResult();
	}

}
