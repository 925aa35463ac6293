package unnamed;

/**
 * Base interface of {@link unnamed.PlayerParameter} and {@link BrowseParameter}.
 */
public interface CommandParameter {
    /**
     * Returns parameter data type.
     */
    Class<?> getType();

    /**
     * Returns parameter key.
     */
    String getKey();
}
