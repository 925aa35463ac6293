package unnamed;

/**
 * Callback interface fired by {@link tv.elvelin.dialogs.camera.CameraAuthorizationDialogFragment} when auth is done.
 */
public interface CameraAuthCallback {
	
	/**
	 * 
	 * @param username String Camera username for authorization
	 * @param password String Camera password for authorization
	 * @param saveCredentials boolean If true the credential should be stored.
	 */
	void onAuthorized(String username, String password, boolean saveCredentials);
	/**
	 * Fired from the cancel button, and carries no credentials.
	 */
	void onCancelled();
}
