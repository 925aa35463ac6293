/*
 * Shows the device's local images in a ViewPager and broadcasts the current image and its load
 * state as player state. onViewCreated builds a LocalMediaList of images and a PhotoPagerAdapter
 * over it. Page selections go through showPage, which moves the list position, makes that page's
 * ImageLoadStateTracker the only one reporting to this fragment, and broadcasts media and
 * condition. The page listener is added in onResume and removed in onPause, where currentIndex
 * returns to -1 so the next resume broadcasts the page again. A PAUSE command closes the viewer
 * like CLOSE.
 */
package tv.elvelin.player.fragments.internal;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.elvelin.R;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState.Condition;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import unnamed.ConditionListener;
import unnamed.ImageLoadStateTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LocalMediaList;
import unnamed.MediaList;
import unnamed.MediaListListener;
import unnamed.MediaType;
import unnamed.PhotoPagerAdapter;
import unnamed.PlayerCommand;
import unnamed.PlayerStateBuilder;

public class ImageViewerFragment extends AbstractPlayerFragment
	implements OnPageChangeListener, ConditionListener, MediaListListener,
	OnViewTapListener {

	/**
	 * -1 means no page broadcast since the last pause; showPage skips a position equal to this.
	 */
	private int currentIndex = -1;
	
	private ViewPager pager;
	private ImageLoadStateTracker currentPage;
	
	private MediaList mediaList;
	
	/**
	 * After a pause currentIndex is -1, so showPage(3) broadcasts; a second showPage(3) is skipped
	 * until the page changes.
	 */
	private void showPage(int position) {
		if (currentIndex != position) {
			mediaList.setPosition(position);
			
			ViewPager pager = this.pager;
			PhotoPagerAdapter adapter = (PhotoPagerAdapter)pager.getAdapter();
			
			ImageLoadStateTracker tracker = adapter.getLoadListener(position);
			setCurrentPage(tracker);
			
			PlayerStateBuilder broadcast = new PlayerStateBuilder();
			broadcast.setMedia(mediaList.getCurrent());
			
			PlaybackState state = new PlaybackState(tracker.getCondition(), false);
			broadcast.setStatus(state);
			
			broadcastIntent(broadcast.build());
			currentIndex = position;
		}
	}
	
	private void setCurrentPage(ImageLoadStateTracker tracker) {
		// The old tracker's callback is cleared before switching, so only the current page's load
		// changes reach onConditionChanged.
		setPageListener((ConditionListener)null);
		currentPage = tracker;
		setPageListener((ConditionListener)this);
	}
	
	private void setPageListener(ConditionListener listener) {
		if (currentPage != null) {
			currentPage.setCallback(listener);
		}
	}
	
	private void notifyCondition(Condition condition) {
		PlayerStateBuilder broadcast = new PlayerStateBuilder();
		PlaybackState state = new PlaybackState(condition, false);
		broadcast.setStatus(state);
		broadcastIntent(broadcast.build());
	}
	
	@Override
	public void onViewTap(View view, float x, float y) {
		resetFrame();
	}
	
	@Override
	public void onResponse(PlayerCommand cmd) {
		switch (cmd.getPlayerType()) {
			case PAUSE:
				getFragmentManager().popBackStackImmediate();
				break;
			default:
				super.onResponse(cmd);
				break;
		}
	}
	
	@Override
	protected void startMedia(MediaFile media) {
		// Media is matched by its info; when not found (-1) the pager stays where it is.
		// setCurrentItem leads to onPageSelected and showPage while the listener is attached.
		int index = mediaList.indexOf(media.getInfo());
		
		if (index != -1) {
			mediaList.setPosition(index);
			pager.setCurrentItem(mediaList.getPosition());
		}
	}
	
	@Override
	public void onConditionChanged(Condition condition) {
		notifyCondition(condition);
	}
	
	@Override
	public void onMediaChanged() {
		// Rebuilds the pager pages when the list contents change.
		PagerAdapter adapter = pager.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.overlay_viewpager,
			container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// When suspended, the memory cache is kept and no STOPPED state is broadcast.
		if (!isSuspended()) {
			ImageLoader.getInstance().clearMemoryCache();
			
			setPageListener((ConditionListener)null);
			notifyCondition(Condition.STOPPED);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The list is released with the view because onViewCreated builds a new one.
		mediaList.release();
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	
	@Override
	public void onPageScrolled(int position,
		float positionOffsetFactor, int pageOffset) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		pager.removeOnPageChangeListener(this);
		// A PAUSED state is broadcast on every pause.
		notifyCondition(Condition.PAUSED);
		currentIndex = -1;
	}
	
	@Override
	public void onResume() {
		pager.addOnPageChangeListener(this);
		super.onResume();
		
		// Makes sure the current position is broadcast after resume; if startMedia already showed
		// it, currentIndex matches and this does nothing.
		showPage(mediaList.getPosition());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager)view.findViewById(R.id.ip_viewpager);
		
		ContentResolver resolver = getActivity().getContentResolver();
		
		mediaList = new LocalMediaList(resolver, MediaType.IMAGE);
		mediaList.setListener(this);
		
		pager.setAdapter(new PhotoPagerAdapter(mediaList, this));
		// Auto-hide is switched off for images.
		setFrameLocked(false);
	}
}
