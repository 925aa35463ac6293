/*
 * Names the browse parameters with their required value classes; each key is the constant name,
 * which serves as the Bundle key.
 */
package unnamed;

public enum BrowseParameter implements CommandParameter {
    CONTAINER_ID (String.class),
    START_INDEX (Integer.class);

    private final Class<?> type;

    BrowseParameter(Class<?> type) {
        this.type = type;
    }

    @Override
    public Class<?> getType() {
        return this.type;
    }

    public String getKey() {
        return this.name();
    }
}
