package tv.elvelin.utils.power;

/**
 * Parties that may keep the device awake. Each can hold at most one slot in the lock set.
 */
public enum HibernationManager$LockCustomer {
	PLAYER_CONTROLLER,
	MEDIA_SERVER
}
