/*
 * Auth task that asks YandexDiskClient to store a token from the redirect URL, then posts SUCCESS
 * or FAILED from its boolean result.
 */
package unnamed;

public class YandexTokenTask extends AuthTask {

	private final String url;

	public YandexTokenTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {

		if (YandexDiskClient.getInstance().storeTokenFromRedirect(url)) {
			setState(AuthState.SUCCESS);
		} else {
			setState(AuthState.FAILED);
		}

		postResult();
	}

}
