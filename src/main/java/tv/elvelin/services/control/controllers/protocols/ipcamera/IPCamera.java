/*
 * Holds one IP camera: a required id, name and video URL; optional audio URL, icon and
 * credentials; a video format that defaults to MJPEG; and a configured flag. A camera is built
 * from a database Cursor row, where it is marked configured, and written back as ContentValues. It
 * travels between components as a Parcel. Getters for the optional strings turn null into "", so
 * the parcel and most stored columns hold "" instead of null.
 */
package tv.elvelin.services.control.controllers.protocols.ipcamera;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;

import unnamed.IPCameraCreator;
import unnamed.VideoFormat;

public class IPCamera implements Parcelable {
    public static final Creator<IPCamera> CREATOR = new IPCameraCreator();
    private final String cameraName;
    private final String videoUrl;
    private final String cameraId;
    private String audioUrl;
    private VideoFormat videoFormat;
    private String iconUrl;
    private String userLogin;
    private String userPassword;
    private boolean configured;

    /**
     * The read order must match writeToParcel field by field.
     */
    private IPCamera(Parcel parcel) {
        cameraId = parcel.readString();
        cameraName = parcel.readString();
        videoUrl = parcel.readString();
        audioUrl = parcel.readString();
        userLogin = parcel.readString();
        userPassword = parcel.readString();
        iconUrl = parcel.readString();
        // valueOf throws when the parcel holds a name that is not a VideoFormat constant.
        videoFormat = VideoFormat.valueOf(parcel.readString());
        configured = parcel.readInt() == 1;
    }

    public IPCamera(Parcel parcel, IPCameraCreator creator) {
        this(parcel);
    }

    public IPCamera(String cameraId, String cameraName, String videoUrl) {
        // Throws when any of the three is null or empty; the message comes from the application's
        // string resources through ElveLinApplication.getInstance().
        if (TextUtils.isEmpty(cameraId) || TextUtils.isEmpty(cameraName) || TextUtils.isEmpty(videoUrl))
            throw new IllegalArgumentException(ElveLinApplication.getInstance().getString(R.string.camera_parameters_not_valid));
        this.cameraId = cameraId;
        this.cameraName = cameraName;
        this.videoUrl = videoUrl;
        this.videoFormat = VideoFormat.MJPEG;
    }

    /**
     * Each column must exist in the row. A null or unknown video_format makes valueOf throw. Every
     * camera loaded this way is marked configured, because toContentValues does not store the
     * flag.
     */
    public static IPCamera fromCursor(Cursor cursor) {

        IPCamera camera = new IPCamera(readColumn(cursor, "camera_id"),
                readColumn(cursor, "camera_name"),
                readColumn(cursor, "video_url"));
        camera.setVideoFormat(VideoFormat.valueOf(readColumn(cursor, "video_format")));
        camera.setAudioUrl(readColumn(cursor, "audio_url"));
        camera.setIconUrl(readColumn(cursor, "camera_icon"));
        // Credentials are kept only when both values are non-empty.
        camera.setUserCredentials(readColumn(cursor, "camera_user_login"), readColumn(cursor, "camera_user_password"));
        camera.markConfigured();
        return camera;
    }

    private static String readColumn(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public String getAudioUrl() {
        // Returns "" in place of null, so callers never see null.
        return audioUrl == null ? "" : audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setUserCredentials(final String user, final String password) {
        // Both values are needed: a user "admin" with an empty password clears both fields.
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
            this.userLogin = user;
            this.userPassword = password;
        } else {
            this.userLogin = null;
            this.userPassword = null;
        }
    }

    public void setVideoFormat(VideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCameraName() {
        return cameraName;
    }

    /**
     * Parses "login:password". Java's split drops trailing empty parts, so "admin:" gives login
     * "admin" and no password. ":pw" gives login "" and password "pw". "a:b:c" has three parts and
     * leaves both null.
     */
    public void setCredentialsFromText(String userStringText) {
        String[] temp = userStringText.split(":");
        userLogin = null;
        userPassword = null;
        switch (temp.length) {
            // The missing break is relied on: two parts set the password and fall through to set
            // the login as well.
            case 2: {
                userPassword = temp[1];
            }
            case 1:
                userLogin = temp[0];
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public VideoFormat getVideoFormat() {
        return videoFormat;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void markConfigured() {
        configured = true;
    }

    public String getUserLogin() {
        return userLogin == null ? "" : userLogin;
    }

    public String getUserPassword() {
        return userPassword == null ? "" : userPassword;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("camera_id", cameraId);
        values.put("camera_name", cameraName);
        values.put("video_url", videoUrl);
        // audioUrl goes in raw and may be null, while the other optional columns go through
        // getters and hold "" instead.
        values.put("audio_url", audioUrl);
        values.put("camera_user_login", getUserLogin());
        values.put("camera_user_password", getUserPassword());
        values.put("video_format", videoFormat.name());
        values.put("camera_icon", getIconUrl());
        return values;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cameraId);
        parcel.writeString(cameraName);
        parcel.writeString(videoUrl);
        parcel.writeString(getAudioUrl());
        parcel.writeString(getUserLogin());
        parcel.writeString(getUserPassword());
        parcel.writeString(getIconUrl());
        parcel.writeString(videoFormat.name());
        parcel.writeInt(configured ? 1 : 0);
    }
}
