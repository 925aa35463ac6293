/*
 * Lists IP cameras found through a DeviceManager and handles streaming and editing them. onResume
 * binds the DeviceManager with this fragment as listener. onConnected attaches the CameraStreamer
 * and CameraEditor and starts the streamer, and device list changes arriving in onDevicesChanged
 * rebuild the adapter. Tapping a camera requests its device. When onDeviceReady reports that same
 * device, the editor is asked to stream it, or to edit it if a long-click action mode is active.
 * Add and edit dialogs return their result through onDismiss, which saves the camera and ends the
 * action mode.
 */
package tv.elvelin.browser.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.R;
import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

import unnamed.CameraAction;
import unnamed.CameraDialog;
import unnamed.CameraEditor;
import unnamed.CameraListAdapter;
import unnamed.CameraListener;
import unnamed.CameraRequest;
import unnamed.CameraRequestListener;
import unnamed.CameraStreamer;
import unnamed.DeviceItem;
import unnamed.DeviceListener;
import unnamed.DeviceManager;
import unnamed.FilterListAdapter;
import unnamed.ItemFactory;
import unnamed.ListItem;
import unnamed.StreamError;

public class CameraListFragment extends AbstractGridFragment implements DialogInterface.OnDismissListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ActionMode.Callback, DeviceListener, CameraRequestListener, CameraListener {

	/**
	 * Device manager the camera services are attached to
	 */
	private final DeviceManager deviceManager = new DeviceManager();

    /**
     * Streamer to handle ip camera streaming
     */
    private final CameraStreamer cameraStreamer = new CameraStreamer();

    /**
     * Used for camera management operations
     */
    private final CameraEditor cameraEditor = new CameraEditor();

    /**
     * Action mode of camera list view
     */
    private ActionMode actionMode;

    /**
     * Network options of device which is being streamed
     */
    private ParcelableNetworkDevice selectedDevice;

    /**
     * Action triggered by last camera request
     */
    private CameraAction lastAction;

    /**
     * Invoked when new camera streaming is started
     */
    private void selectDevice(Object cameraItem) {
        // The item must be a DeviceItem. The device is remembered so onDeviceReady can match the
        // reply.
        DeviceItem deviceItem = (DeviceItem) cameraItem;
        selectedDevice = deviceItem.getDevice();
        cameraStreamer.request(selectedDevice);
    }

    /**
     * Handles streaming error
     */
    private void handleStreamError(StreamError error) {
        if (error == StreamError.ERROR_CAMERA_STREAM_NOT_CONFIRMED) {
            cameraEditor.requestEdit();
        }
    }

    /**
     * Displays dialog to edit or view camera. Dialog is filled with data
     */
    private void showCameraDialog(IPCamera camera) {
        // The dismiss listener is set before showing, so onDismiss receives the edited camera.
        CameraDialog cameraDialog = new CameraDialog(getActivity(), camera);
        cameraDialog.setOnDismissListener(this);
        cameraDialog.show();
    }

    private void finishActionMode() {
        // Nulling the field makes repeated calls harmless and makes onDeviceReady choose streaming
        // next time.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    private void showNewCameraDialog() {
        // Clearing the last action means onDismiss only saves a new camera and does not pass it to
        // updateCamera.
        lastAction = null;
        CameraDialog newCameraDialog = new CameraDialog(getActivity());
        newCameraDialog.setOnDismissListener(this);
        newCameraDialog.show();
    }

    @Override
    public void onSearchStarted() {
        // nothing to do here now
    }

    @Override
    public void onCameraRequest(CameraRequest<?> request) {
        // The action is kept for onDismiss. START_STREAMING selects the request's item, EDIT opens
        // the dialog with the request data cast to IPCamera, and other actions are only recorded.
        lastAction = (CameraAction) request.getAction();
        switch (lastAction) {
            case START_STREAMING:
                selectDevice(request.getItem());
                break;
            case EDIT:
                showCameraDialog((IPCamera) request.getData());
        }
    }

    @Override
    public void onDeviceReady(ParcelableNetworkDevice device) {
        // Devices other than the awaited one are ignored. Clearing selectedDevice means each
        // request is acted on only once. An open action mode turns the reply into an edit request.
        if (selectedDevice != null && selectedDevice.equals(device)) {
            selectedDevice = null;
            cameraEditor.setListener(this);
            if (actionMode == null) {
                cameraEditor.requestStreaming();
            } else {
                cameraEditor.requestEdit();
            }
        }
    }

    @Override
    public void onDevicesChanged(List<ParcelableNetworkDevice> list) {
        FilterListAdapter adapter = (FilterListAdapter) getAdapter();
        // The list is cleared and rebuilt from the given devices in their order on each change.
        adapter.clear();
        List<ListItem> items = new ArrayList<ListItem>();
        for (ParcelableNetworkDevice networkDevice : list) {
            items.add(ItemFactory.create(networkDevice));
        }
        for (ListItem cameraItem : items) {
            adapter.add(cameraItem);
        }
    }

    @Override
    public boolean isCompactMode() {
        // Always compact, so the base class uses the portrait column count.
        return true;
    }

    @Override
    protected ListAdapter createAdapter() {
        return new CameraListAdapter(getActivity());
    }

    @Override
    public void onConnected() {
        // Both helpers are attached and the listener is set before the streamer starts.
        deviceManager.attach(cameraStreamer);
        deviceManager.attach(cameraEditor);
        cameraStreamer.setListener(this);
        cameraStreamer.start();
    }

    @Override
    public void onDisconnected() {
        cameraStreamer.stop();
    }

    @Override
    protected boolean shouldShowTopFragment() {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Stop streaming ends the action mode after stopping. Edit requests the device again,
            // and since the action mode is still open onDeviceReady routes the reply to
            // requestEdit.
            case R.id.stop_streaming:
                cameraStreamer.stopStreaming(selectedDevice);
                actionMode.finish();
                break;
            case R.id.edit:
                cameraStreamer.request(selectedDevice);
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.camera_stream_context, menu);
        // The title comes from the device stored by the long click that opened this mode.
        actionMode.setTitle(selectedDevice.getName());
        return true;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Set after super.onCreateView because the progress view only exists from then on.
		setProgressText(getActivity().getResources().getString(R.string.no_cameras));
		// listen to item click events
		setItemClickListener(this);
        setItemLongClickListener(this);
		return rootView;
	}

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // nothing to do here now
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null camera means nothing is saved. Otherwise the streamer saves it, and after an EDIT
        // request the editor also updates it. The action mode ends either way.
        CameraDialog cameraDialog = (CameraDialog) dialog;
        IPCamera ipCamera = cameraDialog.getCamera();
        if (ipCamera != null) {
            cameraStreamer.saveCamera(ipCamera);
            if (lastAction == CameraAction.EDIT) {
                cameraEditor.updateCamera(ipCamera);
            }
        }
        finishActionMode();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        finishActionMode();
        // View type 1 is the add-camera entry. Every other entry is treated as a device.
        if (getAdapter().getItemViewType(position) == 1) {
            showNewCameraDialog();
        } else {
             selectDevice(getAdapter().getItem(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only device entries (type 0) open the action mode. Returning true consumes the long
        // click.
        if (getAdapter().getItemViewType(position) == 0) {
            DeviceItem deviceItem = (DeviceItem) getAdapter().getItem(position);
            selectedDevice = deviceItem.getDevice();
            actionMode = getSherlockActivity().startActionMode(this);
            return true;
        }
        return false;
    }

    @Override
	public void onPause() {
        // The action mode ends before the streamer stops, and only if the streamer was started.
        // Unbinding happens every time, matching the bind in onResume.
        if (cameraStreamer.isStarted()) {
            finishActionMode();
            cameraStreamer.stop();
        }
		deviceManager.unbind(getActivity());
		super.onPause();
	}

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public void onResume() {
        deviceManager.bind(getActivity(), this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Any change of the visibility hint, shown or hidden, ends the action mode.
        super.setUserVisibleHint(isVisibleToUser);
        finishActionMode();
    }
}
