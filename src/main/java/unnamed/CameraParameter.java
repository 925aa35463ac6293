/*
 * Names the camera parameter; CAMERA_INFO accepts any Parcelable value, and getParameter accepts
 * only Parcelable or a subtype as the requested class.
 */
package unnamed;

import android.os.Parcelable;

public enum CameraParameter implements CommandParameter {
    CAMERA_INFO(Parcelable.class);

    private final Class<?> type;

    CameraParameter(Class<?> type) {
        this.type = type;
    }

    @Override
    public Class<?> getType() {
        return this.type;
    }

    @Override
    public String getKey() {
        return this.name();
    }
}
