package unnamed;

/**
 * Kind of a media item. UNKNOWN also marks folders and albums in browse lists.
 */
public enum MediaType {
    VIDEO, AUDIO, IMAGE, UNKNOWN;

    /**
     * Lenient valueOf: null, blank or unknown names give UNKNOWN.
     */
    public static MediaType parse(String name) {
        for (MediaType type : values()) {
            if (type.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
