/*
 * Owns one MediaPlayer in a retained fragment without UI, found or added by tag, so the player
 * outlives activity recreation. StreamPlayerFragment drives it in order: setSource,
 * startPreparing, then onPrepared starts playback. Play, pause and stop are ignored until prepared
 * and while keepPaused is set. A PlayerWatcher started in setSource reports state through
 * onPlayerStateChanged, which rebroadcasts via the application, and each step sets its pending
 * condition. onDestroy stops the watcher, resets and releases the player and broadcasts a zeroed
 * STOPPED state.
 */
package tv.elvelin.player.fragments.internal;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.SurfaceHolder;
import android.widget.Toast;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState.Condition;

import unnamed.AppLog;
import unnamed.PlayerStateBuilder;
import unnamed.PlayerStateListener;
import unnamed.PlayerWatcher;

public class PlayerRetainFragment
	extends Fragment
	implements PlayerStateListener, OnCompletionListener,
	OnErrorListener, OnPreparedListener {

	/**
	 * With setRetainInstance in onCreate, this instance and its player are kept across
	 * configuration changes.
	 */
	private final MediaPlayer player;
	private final PlayerWatcher stateTracker;
	
	private boolean keepPaused;
	private boolean prepared;
	
	public PlayerRetainFragment() {
		player = new MediaPlayer();
		stateTracker = new PlayerWatcher(player);
	}
	
	public static PlayerRetainFragment findOrCreate(FragmentManager manager) {
		// Looks up the tag "player_data_fragment" and adds a new fragment only when none is found,
		// so callers share one player.
		PlayerRetainFragment data = (PlayerRetainFragment)
			manager.findFragmentByTag("player_data_fragment");
		
		if (data == null) {
			data = new PlayerRetainFragment();
			manager.beginTransaction().add(data,
				"player_data_fragment").commit();
		}
		
		return data;
	}
	
	private void resetPlayer() {
		// The error listener is removed before stop and reset, so errors during teardown don't
		// reach onError's toast.
		stateTracker.setPendingState(Condition.STOPPED);
		player.setOnErrorListener(null);
		
		player.stop();
		player.reset();
		prepared = false;
	}
	
	public MediaPlayer getMediaPlayer() {
		return player;
	}
	
	public void seekToSeconds(int position) {
		// Seconds to milliseconds: 90 becomes 90000.
		player.seekTo(position * 1000);
	}
	
	@Override
	public void onPlayerStateChanged(Intent broadcast) {
		ElveLinApplication app = ElveLinApplication.getInstance();
		app.sendBroadcast(broadcast);
	}
	
	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}
	
	public void setKeepPaused(boolean keepPaused) {
		// Set by the video fragment while its surface is detached, so play, pause and stop
		// commands are ignored then.
		this.keepPaused = keepPaused;
	}
	
	/**
	 * Returns true only when the data source was set and the tracker started; any exception is
	 * logged and false returned. prepared is cleared and the player reset first, so a player still
	 * preparing takes the new source, and play, pause and stop are ignored until onPrepared.
	 */
	public boolean setSource(String path) {
		boolean error = false;
		
		try {
			prepared = false;
			player.reset();
			player.setDataSource(path);
			
			stateTracker.start(this);
			error = true;
		} catch (Exception e) {
			AppLog.logError("PlayerRetainFragment", e.getMessage());
		}
		
		return error;
	}
	
	public void startPreparing() {
		// Listeners are set before prepareAsync so onPrepared runs when preparation finishes, and
		// it then calls startPlayback.
		stateTracker.setPendingState(Condition.BUFFERING);
		
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setScreenOnWhilePlaying(true);
		
		player.prepareAsync();
	}
	
	public void startPlayback() {
		if (prepared && !keepPaused) {
			player.start();
			
			// The error listener is attached only once playback starts; resetPlayer removes it.
			player.setOnErrorListener(this);
			stateTracker.setPendingState(Condition.PLAYING);
		}
	}
	
	public void pausePlayback() {
		if (prepared && !keepPaused) {
			player.pause();
			stateTracker.setPendingState(Condition.PAUSED);
		}
	}
	
	public void stopPlayback() {
		if (prepared && !keepPaused)
			resetPlayer();
	}
	
	public void releasePlayer() {
		// The player can't be used after this; onDestroy calls it after resetPlayer.
		player.release();
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		// A finished track resets to STOPPED, so replay needs setSource again.
		resetPlayer();
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setRetainInstance(true);
	}
	
	@Override
	public void onDestroy() {
		// The watcher is stopped first so it sends nothing after teardown; the final zeroed
		// STOPPED state is broadcast directly.
		stateTracker.stop();
		
		resetPlayer();
		releasePlayer();
		
		PlayerStateBuilder state = new PlayerStateBuilder();
		state.setStatus(new PlaybackState(Condition.STOPPED));
		
		state.setDuration(0);
		state.setPosition(0);
		
		onPlayerStateChanged(state.build());
		
		player.setOnPreparedListener(null);
		player.setOnCompletionListener(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		StringBuilder message = new StringBuilder();
		
		// Message is a cause text plus a detail in parentheses: SERVER_DIED with IO gives the
		// server text then the IO text, and an extra not listed is written as its number.
		// Returning false makes MediaPlayer call onCompletion, which resets the player.
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				message.append(getString(R.string.error_media_server));
				break;
			default:
				message.append(getString(R.string.error_media_generic));
				break;
		}
		
		message.append(" (");
		
		switch (extra) {
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
			case 200:
				message.append(getString(R.string.error_media_unsupported));
				break;
			case MediaPlayer.MEDIA_ERROR_IO:
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				message.append(getString(R.string.error_media_io));
				break;
			default:
				message.append(extra);
				break;
		}
		
		message.append(")");
		Toast.makeText(getActivity(), message.toString(),
			Toast.LENGTH_LONG).show();
		
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		// startPlayback still checks keepPaused, so a video kept paused stays prepared but not
		// started.
		startPlayback();
	}
}
