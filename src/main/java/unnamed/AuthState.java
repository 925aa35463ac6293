package unnamed;

public enum AuthState {
	
	/**
	 * AuthTask never starts here, and deliverResult ignores this state.
	 */
	UNKNOWN,
	
	/**
	 * Authorization in progress.
	 */
	CONNECTING,
	
	/**
	 * Authorization complete.
	 */
	SUCCESS,
	
	/**
	 * Authorization failed.
	 */
	FAILED;
	
}
