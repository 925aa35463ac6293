/*
 * Browses one category of a UPnP server in the shared grid and pages items in through an
 * ItemLoader as the user scrolls. The item list and the loader are kept in a retained DataFragment
 * found by tag. After a configuration change, the new instance reattaches to the same list and
 * loader and starts no new load. The loader reports through onLoadStarted and onLoadFinished. The
 * finish callback posts a RefreshRunnable through the fragment's Handler. Clicks on items start a
 * MediaTask through the host activity. Clicks on any other kind ask the host to replace this
 * fragment with one for the chosen category id.
 */
package tv.elvelin.browser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.elvelin.connector.media.MediaFile;

import unnamed.ActionType;
import unnamed.BrowseListener;
import unnamed.ContentItem;
import unnamed.FragmentHost;
import unnamed.FragmentRequest;
import unnamed.ThumbnailLoader;
import unnamed.ItemKind;
import unnamed.ItemLoader;
import unnamed.MediaAdapter;
import unnamed.MediaBinder;
import unnamed.MediaTask;
import unnamed.RefreshRunnable;
import unnamed.RequestAction;
import unnamed.UpnpItemLoader;
import unnamed.LogUtil;

/**
 * Fragment for browsing content of a UPnP server.
 */
public class BrowseFragmentUpnp extends AbstractGridFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, BrowseListener {

	/**
	 * Handler to post refresh runnable
	 */
	private final Handler handler = new Handler();

	/**
	 * Flag if data fragment's loader is processing content request
	 */
	private boolean loading = false;

	/**
	 * Data fragment used to keep data in configuration changes
	 */
	private DataFragment dataFragment;

	/**
	 * Callbacks to the activity
	 */
	private FragmentHost callbacks;

    /**
     * Resolves data fragment field using {@link android.support.v4.app.FragmentManager}.
     * @param savedInstanceState - bundle passed to {@link BrowseFragmentUpnp#onCreate(android.os.Bundle)}
     */
	private void attachDataFragment(Bundle savedInstanceState) {
		// First tries the tag that onSaveInstanceState stored. If there is no saved state, no tag,
		// or no fragment with that tag, it adds a new DataFragment. The tag is built from this
		// class name plus the current time, so separate browse fragments get separate data
		// fragments.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// try to restore saved instance of data fragment
		if (savedInstanceState != null && savedInstanceState.containsKey("saved_data_fragment_tag")) {
			dataFragment = (DataFragment) fragmentManager.findFragmentByTag(
					savedInstanceState.getString("saved_data_fragment_tag"));
		}
		if (dataFragment == null) {
			// create new data fragment instance if we can't access saved one
			dataFragment = new DataFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(dataFragment, DataFragment.buildTag(getClass()));
			// commitAllowingStateLoss lets the add go through even if the activity state has
			// already been saved, where a plain commit would throw.
			ft.commitAllowingStateLoss();
		}
	}

    /**
     * Starts media task for the given files, or shows a message if there are none
     */
	private void startMediaTask(List<MediaFile> mediaFiles, ActionType type) {
        // An empty list only shows a toast, and no request reaches the host.
        if (mediaFiles.isEmpty()) {
            Toast.makeText(getActivity(), tv.elvelin.R.string.message_no_items_is_supported, Toast.LENGTH_LONG).show();
        } else {
            FragmentRequest request = new FragmentRequest(RequestAction.START_TASK);
            // The task is handed to the host under "key_task". The action type passes through
            // unchanged, and playItem passes null.
            request.put("key_task", new MediaTask(mediaFiles, type));
            ((FragmentHost) getActivity()).handleRequest(request);
        }
	}

	/**
	 * Opens category by replacing current content
	 */
	private void openCategory(ContentItem<?> categoryItem) {
		Bundle arguments = new Bundle();
		// Only the category id and title are passed on. The replacing fragment reads the id from
		// its arguments in createLoader.
		arguments.putString("fragment_category_id", categoryItem.getId());
		replaceFragment(arguments, categoryItem.getTitle());
	}

    /**
     * Uses the callbacks stored in onAttach, so it only works while the fragment is attached.
     */
    protected void replaceFragment(Bundle arguments, String title) {
        FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
        request.put("key_fragment_args", arguments);
        request.put("key_fragment_id", title);
        getCallbacks().handleRequest(request);
    }

	public static void refreshContent(BrowseFragmentUpnp fragment) {
		fragment.refreshAdapterState();
	}

	private ItemLoader createLoader() {
        Bundle arguments = getArguments();
		// The loader gets the adapter's current item list and the category id from the arguments,
		// so this fragment must have arguments.
		UpnpItemLoader loader = new UpnpItemLoader(((MediaAdapter) getAdapter()).getItems(), getActivity());
		loader.setCategoryId(arguments.getString("fragment_category_id"));
		return loader;
	}

	private String getFragmentTag() {
		return getTag();
	}

    /**
     * Returns adapter to its correct state
     */
	private void refreshAdapterState() {
		// Clears the loading flag. With an empty adapter the progress view shows its message;
		// otherwise the progress view is hidden.
		loading = false;
		if (getAdapter().isEmpty()) {
			showError();
		} else {
			showEmpty();
		}
	}

    /**
     * Completely removes data fragment from activity
     */
	private void removeDataFragment() {
		// commit throws IllegalStateException once the activity state is saved. The exception is
		// caught and logged so releaseDataFragment can still release the data.
		try {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(dataFragment);
			fragmentTransaction.commit();
		} catch (IllegalStateException e) {
			LogUtil.log(getClass().getName(), e.getMessage());
		}
	}

    /**
     * Called from the loader to notify about the start of processing
     */
	@Override
	public void onLoadStarted() {
		// The thumbnail loader is reset for each new load. The flag makes onResume show the
		// progress indicator while the load runs.
		ThumbnailLoader.getInstance().reset();
		loading = true;
	}

    /**
     * Called from the loader to notify about the end of processing
     */
	@Override
	public void onLoadFinished(int processed) {
		// The refresh is posted to the Handler created with this fragment instead of running on
		// the loader's calling thread.
		handler.post(new RefreshRunnable(this));
	}

	@Override
	public void launchItems(List<Integer> positions) {
		List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
		MediaAdapter adapter = (MediaAdapter) getAdapter();
		// Each position must hold MediaFile content, which isLaunchable checks. Other content
		// fails the cast.
		for (Integer integer : positions) {
			mediaFiles.add((MediaFile) adapter.getContentItem(integer).getContent());
		}
		startMediaTask(mediaFiles, ActionType.ASK_ACTION);
	}

	@Override
	public boolean isLaunchable(int position, View view) {
		MediaAdapter adapter = (MediaAdapter) getAdapter();
		// Only MediaFile content is launchable, so category entries return false.
		return adapter.getContentItem(position).getContent() instanceof MediaFile;
	}

	public void playItem(int position) {
		MediaAdapter adapter = (MediaAdapter) getAdapter();
		// Starts a single-file task with a null action type, unlike the ASK_ACTION used by
		// launchItems and launchAll.
		ContentItem<MediaFile> videoItem = (ContentItem<MediaFile>) adapter.getContentItem(position);
		startMediaTask(Arrays.asList(videoItem.getContent()), null);
	}

	@Override
	protected ListAdapter createAdapter() {
        return buildAdapter();
	}

	/**
	 * This fragment acts as both the binder's target and the adapter's listener.
	 */
	protected MediaAdapter buildAdapter() {
		MediaAdapter adapter = new MediaAdapter(new ArrayList<ContentItem<?>>(), getActivity());
		adapter.setBinder(new MediaBinder(getActivity(), this));
		adapter.setListener(this);
		return adapter;
	}

	/**
	 * Removes data fragment from activity and releases its data
	 */
	public void releaseDataFragment() {
		// Removes the fragment, releases its loader and items, then drops the reference, so
		// getLoader returns null afterwards. Repeated calls do nothing.
		if (dataFragment != null) {
			removeDataFragment();
			dataFragment.release();
			dataFragment = null;
		}
	}

	@Override
	public void launchAll() {
		List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
		MediaAdapter adapter = (MediaAdapter) getAdapter();
		// Unlike the base launchAll, skips entries whose content is not a MediaFile. If none
		// remain, startMediaTask shows the toast.
		for (ContentItem<?> item : adapter.getItems()) {
			if (item.getContent() instanceof MediaFile) {
				mediaFiles.add((MediaFile) item.getContent());
			}
		}
		startMediaTask(mediaFiles, ActionType.ASK_ACTION);
	}

	@Override
	protected boolean shouldShowTopFragment() {
		return true;
	}

    /**
     * Creates loader, starts loading if adapter is empty and keeps loader in data fragment
     */
	protected void startLoader() {
		// The listener is set before the first loadNext. A load starts only when the adapter is
		// empty, so reused items are not fetched again. The loader is stored in the retained
		// DataFragment so it outlives the fragment instance.
		ItemLoader itemLoader = createLoader();
		if (itemLoader != null) {
			itemLoader.setListener(this);
			if (getAdapter().isEmpty()) {
				itemLoader.loadNext(getActivity());
			}
			dataFragment.setLoader(itemLoader);
		}
	}

    /**
     * Returns loader kept by data fragment
     */
	protected final ItemLoader getLoader() {
		// Null once releaseDataFragment has run.
		return dataFragment != null ? dataFragment.getLoader() : null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentHost. The reference is cleared again in
		// onDetach.
		callbacks = (FragmentHost) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already built an adapter through createAdapter. It is replaced here
		// after the data fragment is found.
		attachDataFragment(savedInstanceState);
		MediaAdapter adapter = buildAdapter();
		setAdapter(adapter);
		// A fresh data fragment takes the new adapter's list. Otherwise the adapter takes over the
		// retained list, so loaded content survives recreation.
		if (dataFragment != null && dataFragment.getItems() == null) {
			dataFragment.setItems(adapter.getItems());
		} else {
			adapter.setItems((List) dataFragment.getItems());
		}
		// A retained loader keeps paging as it was. A new one is created only when none exists.
		if (dataFragment.getLoader() == null) {
			startLoader();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		setItemClickListener(this);
		setScrollListener(this);
		// A retained loader is pointed at this new instance; onDestroyView of the previous
		// instance detached it.
		if (dataFragment.getLoader() != null) {
			dataFragment.getLoader().setListener(this);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter reference when the fragment is destroyed.
		setAdapter(null);
	}

	@Override
	public void onDestroyView() {
		if (dataFragment != null && dataFragment.getLoader() != null) {
			// Detached before the base teardown and reattached by setListener in the next
			// onCreateView.
			dataFragment.getLoader().detach();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// ITEM entries play directly. Any other kind is opened as a category.
		ContentItem<?> item = (ContentItem<?>) getAdapter().getItem(position);
        if (item.getKind() == ItemKind.ITEM) {
            playItem(position);
        } else {
            openCategory(item);
        }
	}

	@Override
	public void onResume() {
		// The title is this fragment's manager tag. The loading flag picks the indicator or the
		// final state, and this runs before super.onResume updates the top-fragment status.
		setTitle(getFragmentTag());
		if (loading) {
			showLoading();
		} else {
			refreshAdapterState();
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (dataFragment != null) {
			// The stored tag lets attachDataFragment find the same retained instance after
			// recreation.
			outState.putString("saved_data_fragment_tag", dataFragment.getTag());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		ItemLoader loader = getLoader();
		// Loads the next page when the visible range reaches the end. For example, first 10 plus 6
		// visible against 16 total gives 16 >= 16. An empty grid (0 + 0 >= 0) qualifies too. The
		// loader must exist, be idle and not be complete, so no second request overlaps one in
		// progress.
		if (firstVisibleItem + visibleItemCount >= totalItemCount 
				&& loader != null 
				&& (!loader.isLoading())
				&& !loader.isComplete()) {
			loader.loadNext(getActivity());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// nothing to do here
	}

	protected FragmentHost getCallbacks() {
		return callbacks;
	}
}
