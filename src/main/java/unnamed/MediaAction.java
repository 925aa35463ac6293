/*
 * Action names sent with a media intent. Each action carries a start flag, which is true only for
 * ADD_AND_START and CREATE_AND_START.
 */
package unnamed;

public enum MediaAction {

    ADD_TO_PLAYLIST(false),
    ADD_AND_START(true),
    CREATE_NEW_PLAYLIST(false),
    CREATE_AND_START(true),
    ASK_ACTION(false);

    private final boolean start;

    MediaAction(final boolean start) {
        this.start = start;
    }

    public boolean getStart() {
        return start;
    }

}
