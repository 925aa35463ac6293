/*
 * Base for audio and video playback, driving the shared PlayerRetainFragment. onActivityCreated
 * finds or adds the retained fragment and gets the AudioManager. startMedia loads new media into
 * it, and the PLAY, PAUSE, STOP, SEEK and volume commands map onto it and the music stream. Volume
 * state is broadcast on each resume and on GET_VOLUME. On a destroy that is not suspended, the
 * retained fragment is removed unless the activity is finishing.
 */
package tv.elvelin.player.fragments.internal;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaResource;
import tv.elvelin.services.control.data.media.PlayerVolumeData;

import unnamed.PlayerCommand;
import unnamed.PlayerParameter;
import unnamed.PlayerStateBuilder;

public class StreamPlayerFragment extends AbstractPlayerFragment {
	
	private PlayerRetainFragment retainFragment;
	private AudioManager audioManager;
	
	private void setVolume(int volume) {
		// Flags 0 change the music stream volume without showing system volume UI; the value is in
		// the stream's own range up to its max.
		audioManager.setStreamVolume(AudioManager
			.STREAM_MUSIC, volume, 0);
	}
	
	private void attachRetainFragment() {
		FragmentManager manager = getFragmentManager();
		retainFragment = PlayerRetainFragment.findOrCreate(manager);
	}
	
	private void detachRetainFragment() {
		// When the activity is finishing no transaction is committed; the retained fragment goes
		// down with the activity.
		if (retainFragment != null && !getActivity().isFinishing()) {
			FragmentManager manager = getFragmentManager();
			manager.beginTransaction().remove(retainFragment).commit();
		}
		
		this.retainFragment = null;
	}
	
	private void sendVolumeState() {
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		PlayerVolumeData data = new PlayerVolumeData(currentVolume, maxVolume);
		PlayerStateBuilder broadcast = new PlayerStateBuilder();
		broadcast.setVolume(data);
		
		broadcastIntent(broadcast.build());
	}
	
	@Override
	public void onResponse(PlayerCommand cmd) {
		switch (cmd.getPlayerType()) {
			case PLAY:
				retainFragment.startPlayback();
				break;
			case PAUSE:
				retainFragment.pausePlayback();
				break;
			case STOP:
				retainFragment.stopPlayback();
				break;
			case SEEK:
				// The position is in seconds; seekToSeconds converts it to milliseconds.
				int seconds = cmd.getParameter(PlayerParameter.POSITION,
					Integer.class);
				retainFragment.seekToSeconds(seconds);
				break;
			case SET_VOLUME:
				int volume = cmd.getParameter(PlayerParameter.VOLUME,
					Integer.class);
				setVolume(volume);
				break;
			case GET_VOLUME:
				sendVolumeState();
				break;
			default:
				super.onResponse(cmd);
				break;
		}
	}
	
	@Override
	protected void startMedia(MediaFile media) {
		// stopPlayback resets the player only when prepared and not kept paused. The media is
		// broadcast and preparation started only if setSource returned true. New media plays even
		// when the video player it replaces left the player kept paused.
		retainFragment.setKeepPaused(false);
		retainFragment.stopPlayback();
		MediaResource resource = media.getPrimaryResource();
		
		if (retainFragment.setSource(resource.getUrl())) {
			PlayerStateBuilder broadcast = new PlayerStateBuilder();
			broadcast.setMedia(media);
			
			broadcastIntent(broadcast.build());
			retainFragment.startPreparing();
		}
	}
	
	protected PlayerRetainFragment getRetainFragment() {
		return retainFragment;
	}
	
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		attachRetainFragment();
		
		audioManager = (AudioManager)getActivity()
			.getSystemService(Context.AUDIO_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		// A suspended fragment leaves the retained player in place for the fragment that follows.
		if(!isSuspended()) detachRetainFragment();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		sendVolumeState();
	}
}
