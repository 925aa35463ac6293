package unnamed;

import android.content.ContentResolver;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

/**
 * Source of cameras: the user's cameras in the camera provider and UPnP cameras from the searcher.
 * A UPnP camera with the motion image service is kept as a Device; one without it becomes an MJPEG
 * camera on its vendor's URLs, which the user confirms before watching.
 */
public class CameraService implements DeviceSearchListener, IPCameraListener {

    private final ContentResolver resolver;
    private final IPCameraObserver observer;
    private DeviceSourceListener listener;

    public CameraService(ContentResolver resolver, UpnpDeviceSearcher searcher) {
        this.resolver = resolver;
        this.observer = new IPCameraObserver(resolver);
        observer.setListener(this);
        searcher.setCameraListener(this);
    }

    public ContentResolver getContentResolver() {
        return resolver;
    }

    public void setListener(DeviceSourceListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the user's cameras from the provider.
     */
    public void refresh() {
        observer.loadUserCameras();
    }

    @Override
    public void onCameraChanged(IPCamera camera) {
        if (listener != null) {
            listener.onDeviceAdded(camera.getCameraId(), camera);
        }
    }

    @Override
    public void onCameraFound(Device device, boolean hasMotionImage) {
        if (listener == null) {
            return;
        }
        if (hasMotionImage) {
            listener.onDeviceAdded(device.getUDN(), device);
        } else {
            IPCamera camera = new IPCamera(device.getUDN(), device.getFriendlyName(), UrlUtils.buildStreamUrl(device));
            camera.setAudioUrl(UrlUtils.buildAudioUrl(device));
            camera.setVideoFormat(VideoFormat.MJPEG);
            listener.onDeviceAdded(device.getUDN(), camera);
        }
    }

    @Override
    public void onCameraRemoved(String uid) {
        if (listener != null) {
            listener.onDeviceRemoved(uid);
        }
    }
}
