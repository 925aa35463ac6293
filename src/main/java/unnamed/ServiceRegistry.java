package unnamed;

/**
 * Hands out the device sources that the service's action handlers work on, one per class.
 */
public interface ServiceRegistry {

    <T> T getService(Class<T> type);
}
