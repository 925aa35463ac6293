package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.camera.IPCameraPlayerActivity;
import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

/**
 * Handles IP cameras by starting a local player activity, and edits or updates the camera through
 * tasks on the content resolver.
 */
public class IPCameraController extends ActionController<IPCamera> {

    private final ContentResolver resolver;

    public IPCameraController(IPCamera target) {
        super(target);
        resolver = ElveLinApplication.getInstance().getContentResolver();
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> command) {
        CameraCommand cameraCommand = (CameraCommand) command;
        CameraCommandType commandType = (CameraCommandType) command.getType();

        switch (commandType) {
            case START_STREAMING:
                startStreaming(commandType);
                break;
            case EDIT:
                sendEditResult(cameraCommand);
                break;
            case UPDATE:
                updateCamera(cameraCommand);
                break;
            default:
                sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
        }
    }

    private void sendEditResult(CameraCommand command) {
        addListener(new CameraEditTask(command, getTarget(), resolver));
    }

    private String resolveUrl(String source) {
        // embed the camera credentials in the URL when a login is set
        return !TextUtils.isEmpty(getTarget().getUserLogin()) ?
                UrlUtils.replaceUserInfo(source,
                        UrlUtils.joinUserPass(getTarget().getUserLogin(), getTarget().getUserPassword())) : source;
    }

    private void startStreaming(CameraCommandType commandType) {
        if (getTarget().isConfigured()) {
            launchPlayer();
        } else {
            sendResponse(commandType, StatusCode.ERROR_CAMERA_STREAM_NOT_CONFIRMED);
        }
    }

    private void updateCamera(CameraCommand command) {
        IPCamera incoming = command.getParameter(CameraParameter.CAMERA_INFO, IPCamera.class);
        // Credentials go onto the current target right away, before the settings task runs.
        getTarget().setUserCredentials(incoming.getUserLogin(), incoming.getUserPassword());
        addListener(new CameraSettingsTask(command, incoming, resolver));
    }

    private void launchPlayer() {
        Intent playerIntent = new Intent(Intent.ACTION_VIEW);
        playerIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // MJPEG goes to the built-in player. Other formats leave the intent implicit, so the
        // system picks a viewer by MIME type.
        if (isMjpeg()) {
            playerIntent.setClass(ElveLinApplication.getInstance(), IPCameraPlayerActivity.class);
        }

        String url = resolveUrl(getTarget().getVideoUrl());
        VideoFormat videoFormat = getTarget().getVideoFormat();

        playerIntent.setDataAndType(Uri.parse(url), videoFormat.getMimeType());

        // Only the MJPEG player receives a separate audio stream URL, with the same credentials
        // embedded.
        if (videoFormat == VideoFormat.MJPEG) {
            playerIntent.putExtra("camera_audio_stream", resolveUrl(getTarget().getAudioUrl()));
        }

        Bundle elvelin = new Bundle();
        // The URL here already contains the credentials.
        elvelin.putParcelable("elvelin_media_file", new MediaFileBuilder(url, videoFormat.getMimeType())
                .build());
        playerIntent.putExtra("elvelin_media_file", elvelin);

        // Required because the activity is started from the application context, not from an
        // activity.
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ElveLinApplication.getInstance().startActivity(playerIntent);
    }

    private boolean isMjpeg() {
        return getTarget().getVideoFormat() == VideoFormat.MJPEG;
    }
}
