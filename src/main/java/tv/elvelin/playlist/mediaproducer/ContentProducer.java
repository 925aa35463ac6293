/*
 * Identifies the other app that supplied content by its package name, and loads that app's label
 * and icon from the package manager at construction. current() guesses the app from recent tasks
 * before Lollipop and from running processes from Lollipop on, falling back to UNKNOWN. Only the
 * package name is parcelled, so label and icon are looked up again when unparcelling. Ordering
 * compares labels.
 */
package tv.elvelin.playlist.mediaproducer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import tv.elvelin.ElveLinApplication;

import unnamed.ContentProducerCreator;

public class ContentProducer implements Parcelable, Comparable {

    /**
     * Shared fallback for when no other app is found. Checks against it use equals, which this
     * class does not override, so only this same instance matches.
     */
    public static final ContentProducer UNKNOWN;

    private final String packageName;

    private Drawable icon;
    
    private String label;

    static {
        UNKNOWN = new ContentProducer("unknown");
    }

    public static ContentProducer current() {
        ActivityManager activityManager = (ActivityManager) ElveLinApplication.getInstance()
                .getSystemService(Activity.ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? fromRecentTasks(activityManager) :
                fromRunningProcesses(activityManager);
    }

    private static String ownPackageName() {
        return ElveLinApplication.getInstance().getPackageName();
    }

    private static ContentProducer fromRecentTasks(ActivityManager activityManager) {
        // Asks for at most two recent tasks; a null list gives UNKNOWN, and otherwise the walk
        // below takes the first task that does not belong to this app.
        List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(2, 0);
        return tasks == null ? UNKNOWN : fromRecentTaskList(tasks);
    }

    private static ContentProducer fromRecentTaskList(List<ActivityManager.RecentTaskInfo> tasks) {
        ContentProducer producer = UNKNOWN;
        // Stops at the first task that resolves to another package. An empty list, or tasks that
        // all belong to this app or lack a component, leave UNKNOWN.
        for (ActivityManager.RecentTaskInfo task : tasks) {
            producer = fromRecentTask(task);
            if (!UNKNOWN.equals(producer)) {
                break;
            }
        }
        return producer;
    }

    private static ContentProducer fromRecentTask(ActivityManager.RecentTaskInfo task) {
        // A task qualifies when its base intent names a component whose package differs from this
        // app's.
        return task.baseIntent.getComponent() != null && !ownPackageName().equals(
                task.baseIntent.getComponent().getPackageName()) ?
                new ContentProducer(task.baseIntent.getComponent().getPackageName()) : UNKNOWN;
    }

    private static ContentProducer fromRunningProcesses(ActivityManager activityManager) {
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        ContentProducer producer = UNKNOWN;
        // Takes the first process, in the order the system returns them, with a uid of at least
        // 10000 and a name other than this app's package; that process name is used as the package
        // name.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // skip system processes and this application itself
            if (info.uid < 10000 || ownPackageName().equals(info.processName)) {
                continue;
            }
            producer = new ContentProducer(info.processName);
            break;
        }
        return producer;
    }

    public ContentProducer(Parcel parcel) {
        this.packageName = parcel.readString();
        loadAppInfo();
    }

    public ContentProducer(String packageName) {
        this.packageName = packageName;
        loadAppInfo();
    }

    /**
     * Label and icon get values on both paths; a lookup failure gives the label "unknown" and a
     * bundled drawable as the icon.
     */
    private void loadAppInfo() {
        PackageManager pm = ElveLinApplication.getInstance().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            label = pm.getApplicationLabel(info.applicationInfo).toString();
            icon = pm.getApplicationIcon(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            label = "unknown";
            icon = ElveLinApplication.getInstance().getResources()
                    .getDrawable(2130837652);
        }
    }
    
    public int compareLabel(ContentProducer producer) {
        // Case-sensitive comparison of label text; two apps with equal labels compare as 0.
        return label.compareTo(producer.getLabel());
    }
    
    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

  /* === Interface Impl === */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the package name is written; the Parcel constructor reads it back and repeats the
        // package lookup.
        dest.writeString(this.packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContentProducer> CREATOR = new ContentProducerCreator();

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a ContentProducer throws ClassCastException.
        return compareLabel((ContentProducer) another);
    }
    
}
