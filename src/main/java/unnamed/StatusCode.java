/*
 * Enumerates outcome codes, each pairing a numeric code with an Android string resource for its
 * user message. fromCode maps a numeric code back to a constant, getMessage resolves the text
 * through the application instance, and results carry the constant name in bundles.
 */
package unnamed;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;

public enum StatusCode {
    OK (0, 0),
    ERROR (1, R.string.command_error_default),
    ERROR_NOT_SUPPORTED (2, R.string.command_error_wrong_command),
    ERROR_CAN_NOT_PARSE_DATA (3, R.string.command_error_corrupted_data),
    ERROR_CAMERA_STREAM_NOT_CONFIRMED(4, R.string.camera_stream_not_confirmed),
    //errors from smart application result
    ERROR_SMART_APP_CLOSED(100, R.string.smart_app_error_closed),
    ERROR_SMART_APP_MIME_TYPE(101, R.string.smart_app_error_mime_type),
    ERROR_SMART_APP_VIDEO_ABORT(102, R.string.smart_app_error_video_abort),
    ERROR_SMART_APP_NETWORK(103, R.string.smart_app_error_network),
    /**
     * Several constants share one message resource, as this one does with the video-abort text,
     * while their codes stay distinct.
     */
    ERROR_SMART_APP_VIDEO_BROKEN(104, R.string.smart_app_error_video_abort),
    ERROR_SMART_APP_UNSUPPORTED_VIDEO(105, R.string.smart_app_error_mime_type),
    ERROR_SMART_APP_UNKNOWN(106, R.string.command_error_default),
    ERROR_SMART_APP_CONNECTION(107, R.string.smart_app_error_network),
    ERROR_SMART_APP_TIMEOUT(108, R.string.smart_app_error_timeout),
    ERROR_SMART_APP_MAX_CONNECTIONS_REACHED(109, R.string.smart_app_error_max_connections),
    ERROR_CONNECING_DEVICE (150, R.string.receiver_error_connect_device),
    ERROR_LAUNCHING_RECEIVER(151, R.string.receiver_error_launch),
    ERROR_CONNECTING_RECEIVER (152, R.string.receiver_error_connect),
    ERROR_CONNECTION_LOST (153, R.string.receiver_error_connection_lost),
    ERROR_PERFORM_PLAY (154, R.string.receiver_error_play),
    ERROR_PERFORM_PAUSE (155, R.string.receiver_error_pause),
    ERROR_PERFORM_STOP (156, R.string.receiver_error_stop),
    ERROR_PERFORM_SEEK (157, R.string.receiver_error_seek),
    ERROR_PERFORM_SEND_DATA (158, R.string.receiver_error_send_data),
    ERROR_PERFORM_SET_VOLUME (159, R.string.receiver_error_set_volume),
    ERROR_PERFORM_GET_VOLUME (160, R.string.receiver_error_get_volume),
    ERROR_PAUSE_IMAGE(161, R.string.receiver_error_pause_image),
    ERROR_UPNP_ACTION_FAILED (501, R.string.upnp_error_action_failed),
    ERROR_UPNP_ACTION_NOT_AVAILABLE (701, R.string.upnp_error_not_available),
    ERROR_UPNP_NO_CONTENTS (702, R.string.upnp_error_no_contents),
    ERROR_UPNP_READ_ERROR (703, R.string.upnp_error_read_error),
    ERROR_UPNP_FORMAT_NOT_SUPPORTED (704, R.string.upnp_error_format_not_supported),
    ERROR_UPNP_SEEK_NOT_SUPPORTED (710, R.string.upnp_error_seek_not_supported),
    ERROR_UPNP_ILLEGAL_TYPE (714, R.string.smart_app_error_mime_type),
    ERROR_UPNP_NO_RESOURCE (716, R.string.upnp_error_no_resource),
    ERROR_UPNP_CANNOT_PROCESS_REQUEST (720, R.string.smart_app_error_video_abort);

    /**
     * Every code in the list is distinct, so fromCode finds at most one match.
     */
    private final int code;
    private final int messageResId;

    StatusCode(int code, int resId) {
        this.code = code;
        this.messageResId = resId;
    }

    /**
     * Linear scan over values() that defaults to ERROR: fromCode(702) gives
     * ERROR_UPNP_NO_CONTENTS, while an unlisted code such as 999 gives ERROR.
     */
    public static StatusCode fromCode(int code) {
        StatusCode result = ERROR;
        for (StatusCode status : values()) {
            if (status.code == code) {
                result = status;
                break;
            }
        }
        return result;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Needs the application singleton to exist, because the text is looked up from its resources
     * on each call.
     */
    public String getMessage() {
        return ElveLinApplication.getInstance().getString(this.messageResId);
    }

    public int getMessageResId() {
        return this.messageResId;
    }
}
