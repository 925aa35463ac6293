package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Sends prefix 2 events to the clients: 1 player list, 2 player opened, 3 player closed, 4 search
 * started, 5 search finished, 6 saved player offered, 101 command result, 102 state, 103 duration,
 * 104 position, 105 media.
 */
public class PlaybackEventForwarder implements DeviceSessionListener, DeviceAddedListener, PlayerListener,
        SearchStateListener {

    private final BundleMessageSender eventBus;

    public PlaybackEventForwarder(BundleMessageSender eventBus) {
        this.eventBus = eventBus;
    }

    private void send(int index, Bundle data) {
        eventBus.sendMessage(2, index, data);
    }

    private Bundle deviceBundle(ParcelableNetworkDevice device) {
        Bundle data = new Bundle();
        data.putParcelable("player_list_selected_player", device);
        return data;
    }

    @Override
    public void onDevicesChanged(List<ParcelableNetworkDevice> devices) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("player_list", new ArrayList<>(devices));
        send(1, data);
    }

    @Override
    public void onConnectionChanged(DeviceConnection connection) {
        connection.<PlayerListener>getController().onConnected(this);
        send(2, deviceBundle(connection.getDevice()));
    }

    @Override
    public void onCleared() {
        send(3, null);
    }

    @Override
    public void onSearchStarted() {
        send(4, null);
    }

    @Override
    public void onSearchFinished() {
        send(5, null);
    }

    @Override
    public void onDeviceAdded(ParcelableNetworkDevice device) {
        send(6, deviceBundle(device));
    }

    @Override
    public void onResult(CommandResult<?> result) {
        send(101, result.toBundle());
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        send(102, state.toBundle());
    }

    @Override
    public void onVolume(int value) {
        Bundle data = new Bundle();
        data.putInt("player_playback_duration", value);
        send(103, data);
    }

    @Override
    public void onSeek(int value) {
        Bundle data = new Bundle();
        data.putInt("player_playback_position", value);
        send(104, data);
    }

    @Override
    public void onMediaInfoChanged(MediaInfo info) {
        Bundle data = new Bundle();
        data.putParcelable("player_playback_data", info);
        send(105, data);
    }
}
