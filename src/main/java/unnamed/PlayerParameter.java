/*
 * Names the player command parameters and the value class each one must have; the constant name
 * doubles as the Bundle key.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;

public enum PlayerParameter implements CommandParameter {
    METADATA(MediaFile.class),
    /**
     * POSITION and VOLUME must be boxed Integer values; setParameter's isInstance check rejects a
     * Long.
     */
    POSITION(Integer.class),
    VOLUME(Integer.class);

    private final Class<?> type;

    PlayerParameter(Class<?> type) {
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
