/*
 * Intent action names and extra keys for the player; each constant carries a string that toString
 * returns, so the string to send comes from toString rather than name().
 */
package unnamed;

public enum PlayerIntentKeys {
    ACTION_PLAY_VIDEO("tv.elvelin.player.playvideo"),
    ACTION_PLAY_IMAGE("tv.elvelin.player.playimage"),
    ACTION_PAUSE("ru.elrivik.player.pause"),
    ACTION_CLOSE("ru.elrivik.player.close"),
    ACTION_SEEK("ru.elrivik.player.seek"),
    ACTION_STOP("ru.elrivik.player.stop"),
    ACTION_IMAGE_STATE_CHANGED("ru.elrivik.player.imgstatechanged"),
    ACTION_VIDEO_STATE_CHANGED("ru.elrivik.player.videostatechanged"),
    KEY_IS_MJPEG("EXTERNAL_CONTROL"),
    KEY_URL("KEY_URL"),
    KEY_STATE("KEY_STATE"),
    KEY_TITLE("KEY_TITLE"),
    KEY_METADATA("KEY_METADATA"),
    KEY_IS_AUDIO("IS_AUDIO"),
    KEY_SEEKPOSITION("KEY_SEEKPOSITION"),
    KEY_IS_YOUTUBE("IS_YOUTUBE"),
    KEY_IS_RECORDID("IS_RECORDID"),
    KEY_VIDEO_RESOURCE("VIDEO_RESOURCE"),
    KEY_AUDIO_LYRICS("AUDIO_LYRICS"),
    KEY_ELVELIN_PLAYER("ELVELIN_PLAYER");

    private final String value;

    PlayerIntentKeys(String value) {
        this.value = value;
    }

    /**
     * name() and toString differ, e.g. KEY_IS_AUDIO has name KEY_IS_AUDIO but string IS_AUDIO.
     */
    @Override
    public String toString() {
        return value;
    }
}
