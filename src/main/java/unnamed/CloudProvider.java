/*
 * Lists the supported cloud storage services. Each one has a title string resource, an icon
 * drawable, an auth-required flag and the value used as its root folder. getActivityClass picks
 * the browser screen: CloudPagerActivity for GOOGLE_DRIVE and CloudActivity for every other
 * provider. getTitle resolves the title through the application instance, so it can only be called
 * once that instance exists.
 */
package unnamed;

import tv.elvelin.R;
import tv.elvelin.ElveLinApplication;
import tv.elvelin.browser.CloudActivity;
import tv.elvelin.browser.CloudPagerActivity;

public enum CloudProvider {

    /**
     * The last argument is returned unchanged by getRootPath, so its form follows each service,
     * for example "/" for DROPBOX and "0" for BOX.
     */
    DROPBOX(R.string.title_dropbox, R.drawable.icon_service_dropbox, false, "/"),
    GOOGLE_DRIVE(R.string.title_google_drive_drawer, R.drawable.icon_service_google, false, "root"),
    ONEDRIVE(R.string.title_onedrive, R.drawable.icon_service_onedrive, false,"me/skydrive"),
    BOX(R.string.title_box, R.drawable.icon_service_box, true, "0"),
    YANDEX_DISK(R.string.title_yandex_disk, R.drawable.icon_service_yandex, true, "/");

    private final int titleResId;
    private final int iconResId;
    private final boolean authRequired;
    private final String rootPath;

    private CloudProvider(int titleResId, int iconResId, boolean authRequired, String rootPath) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.authRequired = authRequired;
        this.rootPath = rootPath;

    }

    public static Class<?> getActivityClass(CloudProvider provider) {
        Class<?> activityClass;
        switch (provider) {
            case GOOGLE_DRIVE:
                activityClass = CloudPagerActivity.class;
                break;
            default:
                activityClass = CloudActivity.class;
        }
        return activityClass;
    }

    public String getTitle() {
        return ElveLinApplication.getInstance().getString(titleResId);
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getRootPath() {
        return rootPath;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }
}
