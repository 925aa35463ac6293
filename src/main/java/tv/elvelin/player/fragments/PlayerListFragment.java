/*
 * Shows network playback devices in a swipe-to-refresh list and passes the user's choice to the
 * hosting activity. A PlayerListController made in the constructor is added to a
 * ControlServiceConnection by attachTo, and takes this fragment as its listener once it reports
 * itself registered. Its callbacks (onPlayerList, onPlayer, onDeviceAdded, onSearchStarted,
 * onSearchFinished) update the adapter, the checked row and the progress view. A row click asks
 * the controller to select that device and sets awaitingSelection until onPlayer confirms it,
 * after which the host gets onDeviceSelected. selectedDevice is the shared state; it is cleared
 * when the device leaves the list or detachFrom runs.
 */
package tv.elvelin.player.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.List;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;
import tv.elvelin.views.ProgressView;

import unnamed.PlayerChoiceAdapter;
import unnamed.DeviceListCallbacks;
import unnamed.NetworkDeviceController;
import unnamed.PlayerListClickListener;
import unnamed.PlayerListController;
import unnamed.PlayerListListener;
import unnamed.PrefsRegistry;
import unnamed.ControlServiceConnection;

public class PlayerListFragment extends Fragment
	implements OnRefreshListener, OnItemClickListener, PlayerListListener {
	
	/**
	 * Source of the device list and selection events; every call into it is guarded by
	 * isRegistered.
	 */
	private final PlayerListController deviceSelection;
	private final NetworkDeviceController controller;

	private PlayerChoiceAdapter adapter;
	private DeviceListCallbacks playerHost;
	/**
	 * Device shown as checked; null means none, and while it is null each new list also triggers
	 * loadDevices(false).
	 */
	private ParcelableNetworkDevice selectedDevice;
	
	private View emptyView;
	private ProgressView progressView;
	
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	
	/**
	 * Set when a click sent a selection request, passed to the host in onDeviceSelected, then
	 * cleared once onPlayer reports the device.
	 */
	private boolean awaitingSelection;
	/**
	 * True between onSearchStarted and onSearchFinished; loadDevices does nothing meanwhile, so a
	 * second swipe starts no second search.
	 */
	private boolean refreshing;
	
	public PlayerListFragment() {
		deviceSelection = new PlayerListController();
		
		// The controller comes from the application-wide registry at construction, so it exists
		// before attachment; outside code reads it through getController.
		PrefsRegistry registry = PrefsRegistry.getInstance(
			ElveLinApplication.getInstance());
		controller = registry.get(NetworkDeviceController.class);
	}
	
	private void setupViews(View view) {
		setupEmptyState(view);
		
		adapter = new PlayerChoiceAdapter(getActivity());
		
		listView = (ListView)view.findViewById(R.id.d_list);
		listView.setOnItemClickListener(this);
		
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.d_list_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(
			R.color.refresh_progress_bg);
		refreshLayout.setColorSchemeResources(R.color.refresh_progress);
	}
	
	/**
	 * With search true a new search starts first; requestPause is sent either way. Nothing is sent
	 * while a search runs or the controller is unregistered.
	 */
	private void loadDevices(boolean search) {
		if (!refreshing && deviceSelection.isRegistered()) {
			if (search) deviceSelection.startSearch();
			deviceSelection.requestPause();
		}
	}
	
	private void setupEmptyState(View view) {
		emptyView = view.findViewById(R.id.empty);
		progressView = (ProgressView)view.findViewById(R.id.progress);
		
		View error = view.findViewById(R.id.error);
		error.setOnClickListener(new PlayerListClickListener(this));
	}
	
	/**
	 * INVISIBLE rather than GONE, so the empty view keeps its layout space.
	 */
	private void hideEmptyState() {
		progressView.hideProgress();
		emptyView.setVisibility(View.INVISIBLE);
	}
	
	private void notifyHostSelecting() {
		if (selectedDevice != null && playerHost != null) {
			playerHost.onConnecting();
		}
	}
	
	private void registerListener() {
		if (deviceSelection.isRegistered())
			deviceSelection.setListener(this);
	}
	
	private void notifyHostCleared() {
		if (playerHost != null) playerHost.onDisconnected();
	}
	
	/**
	 * The adapter is set on the list only the first time; later lists go into the same adapter
	 * through setDevices.
	 */
	private void attachAdapter() {
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	private boolean hasNoSelection() {
		return selectedDevice == null;
	}
	
	private void notifyHostSelected() {
		if (playerHost != null) {
			playerHost.onDeviceSelected(
				selectedDevice, awaitingSelection);
		}
	}
	
	/**
	 * The search is stopped only when a device is selected and the controller registered; the
	 * selection is cleared in every case.
	 */
	public void clearSelection() {
		if (hasSelection() && deviceSelection.isRegistered()) 
			deviceSelection.stopSearch();
		selectedDevice = null;
	}
	
	@Override
	public void onPlayerList(List<ParcelableNetworkDevice> devices) {
		if (selectedDevice == null)
			loadDevices(false);
		
		adapter.setDevices(devices);
		
		// When the adapter lacks selectedDevice, the checked row is cleared and the host is told
		// onDisconnected.
		if (!adapter.containsDevice(selectedDevice)) {
			selectedDevice = null;
			listView.clearChoices();
			notifyHostCleared();
		}
		
		attachAdapter();
	}
	
	public void detachFrom(ControlServiceConnection service) {
		service.removeListener(deviceSelection);
		clearSelection();
	}

	@Override
	public void onPlayer(ParcelableNetworkDevice device) {
		// A non-null device means a selection has settled, so requestStop is sent through
		// unregisterListener.
		if (device != null) unregisterListener();
		
		// Only a different device changes the UI; a repeat of the selected one does nothing.
		// selectedDevice is set before notifyHostSelected, so the host gets the new device along
		// with awaitingSelection, which is reset after.
		if (hasNoSelection() || !selectedDevice.equals(device)) {
			hideEmptyState();
			
			int position = adapter.indexOfDevice(device);
			listView.setItemChecked(position, true);
			
			selectedDevice = device;
			notifyHostSelected();
			
			awaitingSelection = false;
		}
	}
	
	public void attachTo(ControlServiceConnection service) {
		// Listener is set after adding, and only takes effect if the controller then reports
		// itself registered.
		service.addListener(deviceSelection);
		registerListener();
	}
	
	@Override
	public void onDeviceAdded(ParcelableNetworkDevice device) {
		// Shows the empty view with a spinner and a message naming the device being added.
		emptyView.setVisibility(View.VISIBLE);
		String message = getString(R.string.d_list_progress, device.getDeviceName());
		progressView.setMessage(message);
		progressView.showProgress();
	}
	
	/**
	 * Returns whether the controller was registered; requestStop is sent only then.
	 */
	public boolean unregisterListener() {
		boolean registered = deviceSelection.isRegistered();
		if (registered) deviceSelection.requestStop();
		return registered;
	}
	
	public boolean hasSelection() {
		return !hasNoSelection();
	}
	
	@Override
	public void onSearchStarted() {
		refreshing = true;
		refreshLayout.setRefreshing(true);
	}
	
	@Override
	public void onSearchFinished() {
		refreshing = false;
		refreshLayout.setRefreshing(false);
	}
	
	@Override
	public void onActivityCreated(Bundle state) {
		// The listener is set here as well as in attachTo; each call takes effect only while the
		// controller is registered.
		registerListener();
		super.onActivityCreated(state);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity doesn't implement DeviceListCallbacks; cleared
		// in onDetach so no host calls happen afterwards.
		playerHost = (DeviceListCallbacks)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(
			R.layout.dialog_player, container, false);
		setupViews(view); return view;
	}
	
	@Override
	public void onDestroyView() {
		// Unregistered with the view, because the callbacks touch listView, refreshLayout and
		// progressView.
		if (deviceSelection.isRegistered())
			deviceSelection.unregisterListener();
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		playerHost = null;
		super.onDetach();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		ParcelableNetworkDevice device = (ParcelableNetworkDevice)item;
		
		// A null item or the already selected device does nothing. onConnecting reaches the host
		// only when a device was already selected, and awaitingSelection is set only when the
		// request is actually sent.
		if (device != null && !device.equals(selectedDevice)) {
			notifyHostSelecting();
			
			if (deviceSelection.isRegistered()) {
				awaitingSelection = true;
				deviceSelection.selectPlayer(device);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		loadDevices(true);
	}
	
	/**
	 * Static access to private members for callers that hold only the fragment.
	 */
	public static NetworkDeviceController getController(PlayerListFragment fragment) {
		return fragment.controller;
	}
	
    public static void hideEmptyStateOf(PlayerListFragment fragment) {
    	fragment.hideEmptyState();
    }
}
