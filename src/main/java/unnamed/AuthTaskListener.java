package unnamed;

import com.microsoft.live.LiveAuthListener;

/**
 * Adds a hook for starting an AuthTask to the Live SDK login callbacks.
 */
public interface AuthTaskListener extends LiveAuthListener {

	/**
	 * Starts the task and associates it with the dialog, see {@link tv.elvelin.dialogs.auth.AbstractAuthDialog#startTask(AuthTask)}
	 */
	void handleTask(AuthTask task);

}
