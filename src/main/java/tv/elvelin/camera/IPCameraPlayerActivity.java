/*
 * Shows a network camera's video stream in a full-screen MjpegView and plays its audio stream
 * alongside it. The video URL is the intent's data and the audio URL an intent extra; both are
 * read back from the intent each time, so rewriting the intent changes what later restarts use.
 * onResume binds the control service and starts both streams, and onPause undoes these steps. When
 * the camera asks for credentials, the entered user and password are written into both URLs and
 * the streams restart. On request, the camera record is then edited through the controller so the
 * credentials are stored.
 */
package tv.elvelin.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.camera.video.MjpegView;
import tv.elvelin.dialogs.camera.CameraAuthorizationDialogFragment;
import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

import unnamed.CameraAudioPlayer;
import unnamed.CameraAuthCallback;
import unnamed.CameraCommandType;
import unnamed.CameraController;
import unnamed.CommandResult;
import unnamed.CommandResultListener;
import unnamed.ControlServiceConnection;
import unnamed.FrameListener;
import unnamed.ServiceConnectionCallback;
import unnamed.UrlUtils;

public class IPCameraPlayerActivity extends AppCompatActivity implements FrameListener,
        CameraAuthCallback, ServiceConnectionCallback, CommandResultListener {
    private final ControlServiceConnection connectionManager = new ControlServiceConnection();
    private final CameraController cameraController = new CameraController();
    private CameraAudioPlayer audioPlayer;
    private MjpegView videoView;
    private Toast toast;

    /**
     * Replaces the intent's data so getCameraUrl returns the new URL from now on, including after
     * pause and resume.
     */
    private void setDataUrl(String url) {
        Intent intent = getIntent();
        intent.setData(Uri.parse(url));
        setIntent(intent);
    }

    private void updateCamera(IPCamera camera) {
        if(cameraController.isRegistered()) {
            cameraController.requestUpdate(camera);
        }
    }

    private String getCameraUrl() {
        return getIntent().getDataString();
    }

    private String getAudioStreamUrl() {
        return getIntent().getStringExtra("camera_audio_stream");
    }

    private void hideToast() {
        if(toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void showAuthorizationDialog() {
        CameraAuthorizationDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onAuthorized(String username, String password, boolean save) {
        String userPass = UrlUtils.joinUserPass(username, password);
        // The credentials go into the intent first, because the next line reads the video URL back
        // from it.
        setDataUrl(UrlUtils.replaceUserInfo(getCameraUrl(), userPass));
        videoView.setSourceUrl(getCameraUrl());
        audioPlayer.setUri(UrlUtils.replaceUserInfo(getAudioStreamUrl(), userPass));
        videoView.startStream();
        audioPlayer.start();
        // Saving needs a registered controller; the EDIT result comes back through onResult.
        if(save && cameraController.isRegistered()) {
            cameraController.edit();
        }
    }

    @Override
    public void onResult(CommandResult<?> result) {
        if(result.getType() == CameraCommandType.EDIT) {
            IPCamera camera = (IPCamera) result.getValue();
            // Copies the user info from the credentialed URL into the camera record before the
            // update request is sent.
            camera.setCredentialsFromText(getIntent().getData().getUserInfo());
            updateCamera(camera);
        }
    }

    @Override
    public void onStreamError() {
        hideToast();
        toast = Toast.makeText(this, R.string.stream_error, Toast.LENGTH_LONG);
        toast.show();
        // The stream is restarted after every error, and the new toast replaces any earlier one.
        videoView.stop();
        videoView.startStream();
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void onConnected() {
        // Registers the controller with the service connection and routes its command results to
        // this activity once the service is bound.
        connectionManager.addListener(cameraController);
        cameraController.setListener(this);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ElveLinApplication.getInstance().getServiceHub().trackScreen(this);
        videoView = new MjpegView(this);
        setContentView(videoView);
        videoView.setSourceUrl(getCameraUrl());
        audioPlayer = new CameraAudioPlayer();
        audioPlayer.setUri(getAudioStreamUrl());
    }

    @Override
    public void onPause() {
        // Mirrors onResume in reverse: listeners are removed, the service is unbound and both
        // streams are stopped.
        cameraController.setListener(null);
        connectionManager.unbind(this);
        videoView.setListener(null);
        videoView.stop();
        audioPlayer.stop();
        hideToast();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectionManager.bind(this, this);
        videoView.setListener(this);
        videoView.setScaleMode(4);
        videoView.startStream();
        audioPlayer.start();
    }
}
