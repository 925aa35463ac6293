package unnamed;

/**
 * An id packs a 2-bit group prefix into bits 31 and 30, with a 30-bit index below.
 */
public final class ActionIds {

	/**
	 * Gets action index
	 *
	 * @param actionId Action id
	 * @return Action index without the prefix bits
	 */
	public static int getActionIndex(int actionId) {
		// Strips the top two bits, e.g. 0xC0000007 gives 7.
		return 0x3FFFFFFF & actionId;
	}

	/**
	 * Generates action id
	 *
	 * @param prefix  Action group prefix
	 * @param actionIndex Action index. Must be zero or positive integer
	 * @return Action id
	 */
	public static int buildActionId(int prefix, int actionIndex) {
		if (!isValidActionId(prefix, actionIndex)) {
			throw new IllegalArgumentException("Unable to generation action id due to wrong prefix or suffix parameter.");
		}

		// Prefix 3 sets the sign bit, so such ids are negative ints.
		return (prefix << 30) | actionIndex;
	}

	private static boolean isValidPrefix(int prefix) {
		// True only for 0..3. Negative values fail because their high bits survive the mask.
		return (prefix & 3) == prefix;
	}

	/**
	 * Check if action id has prefix (i.e. group)
	 *
	 * @param actionId       Action id to check
	 * @param actionIdPrefix Prefix to check
	 * @return True if action has specified prefix
	 */
	public static boolean hasPrefix(int actionId, int actionIdPrefix) {
		if (!isValidPrefix(actionIdPrefix)) {
			throw new IllegalArgumentException("Invalid actionIdPrefix. Max prefix value is 3");
		}

		// The unsigned shift is needed: with >> prefixes 2 and 3 would come out as -2 and -1.
		return (actionId >>> 30) == actionIdPrefix;
	}

	private static boolean isValidSuffix(int actionIndex) {
		// Accepts 0..0x3FFFFFFF. Negative indexes fail.
		return (0x3FFFFFFF & actionIndex) == actionIndex;
	}

	private static boolean isValidActionId(int prefix, int actionIndex) {
		return isValidPrefix(prefix) && isValidSuffix(actionIndex);
	}
}
