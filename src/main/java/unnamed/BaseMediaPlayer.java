/*
 * Player base that keeps the loaded URL, title, transport state and mute flag in fields and sends
 * volume and mute changes to the system music stream through VolumeUtil. The state starts at
 * NO_MEDIA_PRESENT, load moves it to STOPPED, and subclasses move it further through setState.
 */
package unnamed;

import android.content.Context;

/**
 * 1) Содержит основные функции для мидейного плеера
 */
public abstract class BaseMediaPlayer implements PlayerControl {

    private final Context context;

    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    private String title = "";
    private String url;
    /**
     * Holds the last value given to setMuted and is not read back from AudioManager, so a mute
     * changed elsewhere is not reflected.
     */
    private boolean muted;

    public BaseMediaPlayer(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public TransportResult setVolume(int volume) {
        VolumeUtil.setVolume(volume, context);
        return TransportResult.OK;
    }

    @Override
    public TransportResult load(String uri, String title) {
        this.url = uri;
        this.title = title;
        state = TransportState.STOPPED;
        return TransportResult.OK;
    }

    @Override
    public TransportResult setMuted(boolean mute) {
        VolumeUtil.setMute(mute, context);
        this.muted = mute;
        return TransportResult.OK;
    }

    protected void setState(TransportState state) {
        this.state = state;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public TransportState getState() {
        return state;
    }

    /**
     * Final, so subclasses can read the stored state even if they override getState.
     */
    protected final TransportState getCurrentState() {
        return state;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public double getVolume() {
        return VolumeUtil.getVolume(context);
    }

    @Override
    public double getMaxVolume() {
        return VolumeUtil.getMaxVolume(context);
    }
}
