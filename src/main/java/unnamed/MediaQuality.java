package unnamed;

/**
 * Stream qualities a media resource can offer. Declaration order is the priority order; the
 * value is the label shown in the quality menu and the string stored in the preferences.
 */
public enum MediaQuality {
    HD_1080("1080p"), HD_720("720p"), SD_480("480p"), SD_360("360p"), LOW_240("240p"), NO_QUALITY("");

    private final String value;

    MediaQuality(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown or null values give NO_QUALITY.
     */
    public static MediaQuality fromValue(String value) {
        for (MediaQuality quality : values()) {
            if (quality.value.equals(value)) {
                return quality;
            }
        }
        return NO_QUALITY;
    }
}
