package unnamed;

import android.os.Bundle;

/**
 * actionId carries the group prefix in its top two bits.
 */
public interface ActionHandler {

	void reset();

	/**
	 * Handles action
	 *
	 * @param actionId Action id to handle
	 * @param params   Action parameters stored in-side bundle
	 * @see ActionIds#buildActionId(int, int)
	 */
	boolean handleAction(int actionId, Bundle params);
}
