package unnamed;

/**
 * Этот тип используется для обратной связи с плеером
 */
public interface PlayerListener extends CommandResultListener, PlaybackListener {

    /**
     * Adds volume and seek updates to the command and playback callbacks.
     */
    void onVolume(int value);
    void onSeek(int value);
}
