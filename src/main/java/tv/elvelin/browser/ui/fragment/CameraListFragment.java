/*
 * Shows network devices from the control service as a grid and drives camera streaming and
 * editing. onResume binds the service. onConnected registers CameraListController and
 * CameraController with the connection, makes this fragment their listener and requests the device
 * list, which arrives in onCameraList. A tap sends the device and starts streaming. Results come
 * back in onResult, where an unconfirmed stream leads to an edit request and an EDIT result opens
 * CameraEditDialogFragment. The camera picked in that dialog returns through onCameraSelected, and
 * currentMode decides whether it is also sent as an update.
 */
package tv.elvelin.browser.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import java.util.List;

import tv.elvelin.R;
import tv.elvelin.browser.ui.AbstractRecyclerFragment;
import tv.elvelin.dialogs.camera.CameraEditDialogFragment;
import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

import unnamed.CameraCommandType;
import unnamed.CameraController;
import unnamed.CameraListController;
import unnamed.CameraListListener;
import unnamed.CameraListClickListener;
import unnamed.CommandResult;
import unnamed.CommandResultListener;
import unnamed.ColumnLayoutConfig;
import unnamed.ControlServiceConnection;
import unnamed.DeviceListAdapter;
import unnamed.GridLayoutConfig;
import unnamed.IpCameraSelectionListener;
import unnamed.ItemAdapter;
import unnamed.ItemMenuListener;
import unnamed.PopupMenuClickHandler;
import unnamed.ServiceConnectionCallback;
import unnamed.StatusCode;

public class CameraListFragment extends AbstractRecyclerFragment<ParcelableNetworkDevice>
        implements ItemMenuListener<ParcelableNetworkDevice>, IpCameraSelectionListener,
        ServiceConnectionCallback, CommandResultListener, CameraListListener {

    private final ControlServiceConnection eventRegistrar
            = new ControlServiceConnection();
    private final CameraListController deviceEditor
            = new CameraListController();
    private final CameraController cameraController
            = new CameraController();
    /**
     * Popup menu handler for the device rows; it has this fragment as listener only between
     * onResume and onPause.
     */
    private final PopupMenuClickHandler<ParcelableNetworkDevice> itemList
            = new PopupMenuClickHandler<>(2131689472);
    /**
     * Type of the last CommandResult; it is null before any result arrives and after
     * callEditCamera with a null camera.
     */
    private CameraCommandType currentMode;

    /**
     * Opens the edit dialog for a given camera, or for a new one when camera is null. For example,
     * after an EDIT result, callEditCamera(f, null) resets currentMode, so the camera later picked
     * in the dialog is only selected and not sent through requestUpdate.
     */
    public static void callEditCamera(final CameraListFragment fragment,
                                      final IPCamera camera) {
        if (camera == null) {
            // A new camera, not an update of the last one edited.
            fragment.currentMode = null;
        }
        fragment.showEditDialog(camera);
    }

    private void handleError(final StatusCode status) {
        // Only an unconfirmed stream is handled, by asking the controller for an edit; any other
        // status is ignored here.
        if (status == StatusCode.ERROR_CAMERA_STREAM_NOT_CONFIRMED) {
            cameraController.edit();
        }
    }

    /**
     * The dialog goes on the back stack under the tag camera_edit_dialog, which onConnected uses
     * to find it again. With no camera, no edited_camera argument is passed.
     */
    private void showEditDialog(final IPCamera camera) {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final CameraEditDialogFragment fragment = new CameraEditDialogFragment();
        fragment.setListener(this);
        if (camera != null) {
            final Bundle args = new Bundle();
            args.putParcelable("edited_camera", camera);
            fragment.setArguments(args);
        }
        fragment.show(ft.addToBackStack(null), "camera_edit_dialog");
    }

    @Override
    protected ItemAdapter<ParcelableNetworkDevice> createAdapter() {
        return new DeviceListAdapter(this, 2130837648, itemList);
    }

    @Override
    public void onItemClick(int position) {
        // Sends the tapped device to the list controller, then asks the camera controller to start
        // streaming.
        final ParcelableNetworkDevice item = getAdapter().getItem(position);
        deviceEditor.sendDevice(item);
        cameraController.startStreaming();
    }

    @Override
    public void configureFab(FloatingActionButton fab) {
        fab.setImageResource(2130837608);
        fab.setOnClickListener(new CameraListClickListener(this));
    }

    @Override
    public void onCameraList(List<ParcelableNetworkDevice> devices) {
        // List.equals compares elements in order, so the adapter is rebuilt only when the content
        // or its order changed; a refresh with the same list leaves it alone.
        if (!getAdapter().getItems().equals(devices)) {
            getAdapter().clearItems();
            getAdapter().addItems(devices);
        }
    }

    @Override
    public void onResult(CommandResult<?> command) {
        // currentMode is updated for every result, including types that neither case handles.
        currentMode = (CameraCommandType) command.getType();
        switch (currentMode) {
            case START_STREAMING:
                handleError(command.getStatus());
                break;
            case EDIT:
                showEditDialog((IPCamera) command.getValue());
                break;
        }
    }

    @Override
    public void onCameraSelected(IPCamera camera) {
        deviceEditor.selectCamera(camera);
        // Only when the last result was EDIT is the picked camera also sent as an update.
        if (currentMode == CameraCommandType.EDIT) {
            cameraController.requestUpdate(camera);
        }
    }

    @Override
    public boolean onItemSelected(MenuItem item, ParcelableNetworkDevice device) {
        // Returns true for the two camera actions and false for any other id, so other handlers
        // can take it.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_play_camera:
                deviceEditor.updateDevice(device);
                break;
            case R.id.action_edit_camera:
                deviceEditor.sendDevice(device);
                cameraController.edit();
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onDevice(ParcelableNetworkDevice value) {
        //  no implementation
    }

    @Override
    protected ColumnLayoutConfig<?> createLayout() {
        return new GridLayoutConfig(getActivity(), false);
    }

    @Override
    public void onDismiss() {
        //  no implementation
    }

    @Override
    public void onConnected() {
        // Both controllers are added to the connection before the device list is requested. A
        // dialog the fragment manager restored is found by its tag and gets this fragment as its
        // listener again.
        eventRegistrar.addListener(deviceEditor);
        eventRegistrar.addListener(cameraController);
        deviceEditor.setListener(this);
        deviceEditor.requestRefresh();
        cameraController.setListener(this);

        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final CameraEditDialogFragment fragment = (CameraEditDialogFragment) fm
                .findFragmentByTag("camera_edit_dialog");
        if (fragment != null) {
            fragment.setListener(this);
        }
    }

    @Override
    public void onDisconnected() {
        // Only the list controller is unregistered here; onPause also clears the camera
        // controller's listener.
        deviceEditor.unregisterListener();
    }

    @Override
    public void onPause() {
        itemList.setListener(null);
        // Listeners are cleared only when the list controller reports it is registered; the
        // binding is released in either case.
        if (deviceEditor.isRegistered()) {
            deviceEditor.unregisterListener();
            cameraController.setListener(null);
        }
        eventRegistrar.unbind(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Binding comes first; the connection callback then registers the controllers.
        eventRegistrar.bind(getActivity(), this);
        itemList.setListener(this);
        super.onResume();
    }
}
