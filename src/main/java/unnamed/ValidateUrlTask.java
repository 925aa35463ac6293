/*
 * Auth task that lets BoxClient process the redirect URL, then posts SUCCESS or FAILED according
 * to its boolean result.
 */
package unnamed;

public class ValidateUrlTask extends AuthTask {

	private final String url;

	public ValidateUrlTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {

		if (BoxClient.getInstance().handleRedirect(url)) {
			setState(AuthState.SUCCESS);
		} else {
			setState(AuthState.FAILED);
		}
		
		postResult();
	}

}
