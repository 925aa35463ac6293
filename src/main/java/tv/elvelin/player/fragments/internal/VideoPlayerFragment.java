/*
 * Shows video from the retained MediaPlayer on a SurfaceView sized to keep the video's aspect
 * ratio. onResume attaches the surface, hands the display over, starts playback and clears
 * keepPaused. onPause records whether playback had stopped, pauses, drops the display and sets
 * keepPaused so commands can't restart playback without a surface. Surface callbacks pass the
 * display to the player as surfaces come and go, and video size changes reset the surface's fixed
 * size.
 */
package tv.elvelin.player.fragments.internal;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import tv.elvelin.R;

import unnamed.PhotoPagerListener;

public class VideoPlayerFragment
	extends StreamPlayerFragment
	implements OnVideoSizeChangedListener,
	SurfaceHolder.Callback, PhotoPagerListener {

	private SurfaceView surfaceView;
	private boolean wasPaused;
	
	/**
	 * Fits the video inside the frame: a 1920x1080 video in a 1280x800 frame gives scaledHeight
	 * 720, so 1280x720; in a 1280x600 frame 720 exceeds 600, so the width becomes 600 x 1.777 =
	 * 1066, giving 1066x600.
	 */
	private void resizeSurface(int width, int height) {
		int frameWidth = surfaceView.getHolder().getSurfaceFrame().width();
		int frameHeight = surfaceView.getHolder().getSurfaceFrame().height();
		
		float xScale = (float)width / (float)height;
		int scaledHeight = (int)((float)frameWidth / xScale);
		
		if (scaledHeight > frameHeight) {
			frameWidth = (int)((float)frameHeight * xScale);
		} else {
			frameHeight = scaledHeight;
		}
		
		surfaceView.getHolder().setFixedSize(frameWidth, frameHeight);
	}
	
	private void attachSurface() {
		SurfaceHolder holder = surfaceView.getHolder();
		
		holder.addCallback(this);
		
		if (holder.getSurface().isValid()) {
			PlayerRetainFragment fragment = getRetainFragment();
			fragment.setDisplay(holder);
		}
		
		getRetainFragment().getMediaPlayer().setOnVideoSizeChangedListener(this);
		// Runs before keepPaused is cleared, so it is skipped if detachSurface left keepPaused
		// true; onDestroyView clears it for video that was playing when suspended.
		getRetainFragment().startPlayback();
		
		getRetainFragment().setKeepPaused(false);
	}
	
	private void detachSurface() {
		getRetainFragment().getMediaPlayer().setOnVideoSizeChangedListener(null);
		// Pause comes before keepPaused is set, since pausePlayback is ignored while keepPaused is
		// true.
		getRetainFragment().pausePlayback();
		
		getRetainFragment().setDisplay((SurfaceHolder)null);
		surfaceView.getHolder().removeCallback(this);
		
		getRetainFragment().setKeepPaused(true);
	}
	
	@Override
	public void onPageSelected(int position) {
		updateFrameState(true);
	}
	
	@Override
	public void onPagerClosed() {
		updateFrameState(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.overlay_player,
			container, false);
	}
	
	@Override
	public void onDestroyView() {
		// When suspended and the video was playing, keepPaused is cleared so the next
		// attachSurface resumes playback; paused video stays kept paused.
		if (isSuspended() && !wasPaused)
			getRetainFragment().setKeepPaused(false);
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Read after super.onPause and before detachSurface pauses the player.
		wasPaused = !getRetainFragment().getMediaPlayer().isPlaying();
		detachSurface();
	}
	
	@Override
	public void onResume() {
		attachSurface();
		super.onResume();
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer player,
		int width, int height) {
		// Zero sizes are skipped, so resizeSurface never divides by a zero height.
		if (width > 0 && height > 0)
			resizeSurface(width, height);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		surfaceView = (SurfaceView)view.findViewById(R.id.ip_player);
		
		// Auto-hide is switched on for video.
		setFrameLocked(true);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		getRetainFragment().setDisplay(holder);
		
		// The player may already know the video size, for example after recreation, so the surface
		// is sized at once.
		int frameWidth = getRetainFragment().getMediaPlayer().getVideoWidth();
		int frameHeight = getRetainFragment().getMediaPlayer().getVideoHeight();
		
		if (frameWidth > 0 && frameHeight > 0)
			resizeSurface(frameWidth, frameHeight);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		getRetainFragment().setDisplay((SurfaceHolder)null);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder,
		int format, int width, int height) {
		
	}
}
