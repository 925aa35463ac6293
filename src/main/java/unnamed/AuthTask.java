/*
 * Base for authorization work: subclasses set SUCCESS or FAILED in run, then call postResult,
 * which hands delivery to the main-looper handler so the callback fires on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class AuthTask implements Runnable {

	private AuthCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AuthState state = AuthState.CONNECTING;

	/**
	 * CONNECTING and UNKNOWN call nothing, so the delivery posted by start reports only if run has
	 * already set a final state.
	 */
	final void deliverResult() {
		if (callback != null) {
			if (state == AuthState.SUCCESS) {
				callback.onAuthorized();
			} else if (state == AuthState.FAILED) {
				callback.onAuthFailed();
			}
		}
	}

	protected void postResult() {
		handler.post(new DeliverResultRunnable(this));
	}

	public void start(AuthCallback callback) {
		this.callback = callback;
		postResult();
	}

	protected void setState(AuthState state) {
		this.state = state;
	}

	public AuthState getState() {
		return state;
	}

}
