/*
 * Base for the internal media players. createFragmentFor picks a subclass from the intent's MIME
 * type and stores the media in the arguments with a start flag; onResume later hands that media
 * once to the subclass's startMedia and clears the flag. While attached, a broadcast receiver for
 * "tv.elvelin.internal.player.command" delivers PlayerCommands to onResponse, where CLOSE pops the
 * back stack and subclasses handle other types. onCreate and onDestroy broadcast launched true and
 * false through the application, and the frame helpers act only when the view sits in an
 * InternalPlayerFrame.
 */
package tv.elvelin.player.fragments.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.receivers.InternalPlayerCommandReceiver;
import tv.elvelin.views.InternalPlayerFrame;

import unnamed.MediaType;
import unnamed.MediaUtils;
import unnamed.PlayerCommand;
import unnamed.PlayerStateBuilder;
import unnamed.ResponseCallback;

public abstract class AbstractPlayerFragment
	extends Fragment
	implements ResponseCallback {

	private InternalPlayerCommandReceiver commandReceiver;
	/**
	 * Set by suspend and cleared in onResume; subclasses check it in onDestroy to skip their
	 * teardown.
	 */
	private boolean suspended;
	
	/**
	 * Picks the subclass from the intent's MIME type and returns null for other types. If the
	 * fragment already in the container is of that class, it is reused and its own arguments get
	 * the new media; otherwise a fresh Bundle is used. The intent must carry a bundle extra
	 * "elvelin_media_file" holding a parcelable under the same key.
	 */
	public static AbstractPlayerFragment createFragmentFor(FragmentManager manager, Intent intent) {
		AbstractPlayerFragment player = (AbstractPlayerFragment)
			manager.findFragmentById(R.id.i_player_container);
		AbstractPlayerFragment next = null;
		
		MediaType type = MediaUtils.typeFromMime(intent.getType());
		
		switch (type) {
			case VIDEO: next = new VideoPlayerFragment(); break;
			case AUDIO: next = new AudioPlayerFragment(); break;
			case IMAGE: next = new ImageViewerFragment(); break;
		}
		
		if (next == null) return null;
		Bundle args = new Bundle();
		
		// isInstance(null) is false, so an empty container always gets a fresh fragment. If a
		// video fragment is showing and a video intent arrives, that fragment is reused and its
		// next onResume starts the new media.
		if (next.getClass().isInstance(player)) {
			args = player.getArguments();
			next = player;
		} else {
			next.setArguments(args);
		}
		
		args.putBoolean("start_media_playback", true);
		Bundle parentArgs = intent.getBundleExtra("elvelin_media_file");
		args.putParcelable("elvelin_media_file", parentArgs.getParcelable("elvelin_media_file"));
		return next;
	}
	
	private void registerCommandReceiver(Activity activity) {
		commandReceiver = new InternalPlayerCommandReceiver();
		IntentFilter filter = new IntentFilter(
			"tv.elvelin.internal.player.command");
		activity.registerReceiver(commandReceiver, filter);
		// Listener set after registration and cleared in onDetach after unregistering.
		commandReceiver.setListener(this);
	}
	
	private void unregisterCommandReceiver(Activity activity) {
		activity.unregisterReceiver(commandReceiver);
		commandReceiver.setListener(null);
	}
	
	private void startPendingPlayback() {
		// The flag is cleared before startMedia, so each createFragmentFor starts its media once,
		// not on every resume.
		if (getArguments().getBoolean("start_media_playback", false)) {
			getArguments().putBoolean("start_media_playback", false);
			startMedia((MediaFile)getArguments().getParcelable("elvelin_media_file"));
		}
	}
	
	public void suspend() {
		suspended = true;
	}
	
	protected void broadcastIntent(Intent intent) {
		ElveLinApplication app = ElveLinApplication.getInstance();
		app.sendBroadcast(intent);
	}
	
	@Override
	public void onResponse(PlayerCommand cmd) {
		// Only CLOSE is handled here; other types are ignored unless a subclass handles them.
		switch (cmd.getPlayerType()) {
			case CLOSE:
				getFragmentManager().popBackStackImmediate();
				break;
		}
	}
	
	protected abstract void startMedia(MediaFile media);
	
	protected void updateFrameState(boolean controlsVisible) {
		if (getView().getParent() instanceof InternalPlayerFrame) {
			InternalPlayerFrame frame = (InternalPlayerFrame)getView().getParent();
			// The first argument is always true; only the visibility flag varies.
			frame.setControlsVisible(true, controlsVisible);
		}
	}
	
	protected void setFrameLocked(boolean locked) {
		if (getView().getParent() instanceof InternalPlayerFrame) {
			InternalPlayerFrame frame = (InternalPlayerFrame)getView().getParent();
			// The flag goes to setAutoHideEnabled: video passes true, the image viewer false.
			frame.setAutoHideEnabled(locked);
		}
	}
	
	protected boolean isSuspended() {
		return suspended;
	}
	
	protected void resetFrame() {
		if (getView().getParent() instanceof InternalPlayerFrame) {
			InternalPlayerFrame frame = (InternalPlayerFrame)getView().getParent();
			frame.toggleControls();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The receiver lives from onAttach to onDetach, across view recreation.
		super.onAttach(activity); registerCommandReceiver(activity);
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		PlayerStateBuilder broadcast = new PlayerStateBuilder();
		broadcast.setLaunched(true);
		
		broadcastIntent(broadcast.build());
	}
	
	@Override
	public void onDestroy() {
		PlayerStateBuilder broadcast = new PlayerStateBuilder();
		broadcast.setLaunched(false);
		broadcastIntent(broadcast.build());
		
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		unregisterCommandReceiver(getActivity()); super.onDetach();
	}
	
	@Override
	public void onResume() {
		// Suspension ends and pending media starts before super.onResume; ImageViewerFragment adds
		// its page listener before calling this, so a page change made by startMedia reaches
		// showPage.
		suspended = false;
		startPendingPlayback();
		super.onResume();
	}
}
