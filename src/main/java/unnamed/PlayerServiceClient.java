/*
 * Drives a remote player through the control service over prefix 2 and forwards its feedback to
 * one listener. Each command is a PlayerCommand serialized into action 101; requestStatus alone
 * sends a bare action 102 with no data. Incoming message 101 carries a command result and is
 * always forwarded. Messages 102 to 105 (playback state, duration, position and media info) are
 * forwarded only after setEnabled(true). Access to the listener goes through one lock, and the
 * enabled flag is read under that lock.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class PlayerServiceClient extends ServiceMessengerClient {

	private final Object lock = new Object();
	/**
	 * Starts false, so streaming updates are dropped until setEnabled(true). Command results on
	 * message 101 are not gated.
	 */
	private final AtomicBoolean enabled = new AtomicBoolean();

	private PlayerListener listener;

	@Override
	public void handleMessage(int id, Bundle data) {
		switch (id) {
			case 101:
				notifyResponse(CommandResult.parsePlayerResult(data));
				break;
			case 102:
				notifyPlaybackState(PlaybackState.fromBundle(data));
				break;
			case 103:
				// A bundle without this key yields 0, and 0 is forwarded like any other value.
				notifyDuration(data.getInt("player_playback_duration"));
				break;
			case 104:
				notifyPosition(data.getInt("player_playback_position"));
				break;
			case 105:
				notifyPlaybackData((MediaInfo) data.getParcelable("player_playback_data"));
				break;
		}
	}

	private void notifyResponse(CommandResult<PlayerParameter> result) {
		synchronized (lock) {
			if (listener != null) {
				listener.onResult(result);
			}
		}
	}

	@Override
	protected int getPrefix() {
		return 2;
	}

	public void startTracking() {
		sendRequest(new PlayerCommand(PlayerCommandType.START_TRACKING));
	}

	public void stopTracking() {
		sendRequest(new PlayerCommand(PlayerCommandType.STOP_TRACKING));
	}

	public void requestStatus() {
		sendAction(102, null);
	}

	/**
	 * Returns the command type that was sent without waiting for a reply; the outcome arrives
	 * later as message 101.
	 */
	public PlayerCommandType play() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.PLAY);
		sendRequest(command);
		return PlayerCommandType.PLAY;
	}

	public PlayerCommandType pause() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.PAUSE);
		sendRequest(command);
		return PlayerCommandType.PAUSE;
	}

	public PlayerCommandType stop() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.STOP);
		sendRequest(command);
		return PlayerCommandType.STOP;
	}

	public void setListener(PlayerListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
	}

	public void setVolume(int newVolume) {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.SET_VOLUME);
		// The value is stored unchanged under VOLUME in the command bundle.
		command.setParameter(PlayerParameter.VOLUME, newVolume);
		sendRequest(command);
	}

	public PlayerCommandType seek(int newPosition) {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.SEEK);
		command.setParameter(PlayerParameter.POSITION, newPosition);
		sendRequest(command);
		return PlayerCommandType.SEEK;
	}

	public PlayerCommandType isReachable() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.IS_REACHABLE);
		sendRequest(command);
		return PlayerCommandType.IS_REACHABLE;
	}

	public void slideShow() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.SLIDE_SHOW);
		sendRequest(command);
	}

	public void startElvelinPlayer() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.START_ELVELIN_PLAYER);
		sendRequest(command);
	}

	public PlayerCommandType sendData(MediaFile file) {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.SEND_DATA);
		// The media file is attached as the METADATA parameter and serialized with the rest of the
		// command.
		command.setParameter(PlayerParameter.METADATA, file);
		sendRequest(command);
		return PlayerCommandType.SEND_DATA;
	}

	public void getVolume() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.GET_VOLUME);
		sendRequest(command);
	}

	public void getStatus() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.GET_STATUS);
		sendRequest(command);
	}

	public void close() {
		PlayerCommand command = new PlayerCommand(PlayerCommandType.CLOSE);
		sendRequest(command);
	}

	/**
	 * Every command uses action 101; the command type inside the bundle tells them apart. With
	 * prefix 2 the full id is (2 << 30) | 101.
	 */
	private void sendRequest(PlayerCommand command) {
		sendAction(101, command.toBundle());
	}

	private void notifyPlaybackState(PlaybackState state) {
		synchronized (lock) {
			// Both checks happen under the lock, so the listener cannot be swapped or cleared in
			// the middle of a delivery.
			if (enabled.get() && listener != null) {
				listener.onPlaybackStateChanged(state);
			}
		}
	}

	private void notifyDuration(int duration) {
		synchronized (lock) {
			if (enabled.get() && listener != null) {
				listener.onVolume(duration);
			}
		}
	}

	private void notifyPosition(int position) {
		synchronized (lock) {
			if (enabled.get() && listener != null) {
				listener.onSeek(position);
			}
		}
	}

	private void notifyPlaybackData(MediaInfo info) {
		synchronized (lock) {
			if (enabled.get() && listener != null) {
				listener.onMediaInfoChanged(info);
			}
		}
	}

	/**
	 * Takes effect for the next incoming message; a delivery already inside the lock finishes as
	 * it is.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled.set(enabled);
	}
}
