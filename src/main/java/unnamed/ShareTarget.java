package unnamed;

import tv.elvelin.R;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.ElveLinApplication;

/**
 * Enumerates all sharing clients by their package names
 */
public enum ShareTarget {
    /**
     * Declaration order sets the order of getInstalledTargets and of any list built from it.
     */
    VKONTAKTE("com.vkontakte.android"),
    ODNOKLASSNIKI("ru.ok.android"),
    TWITTER("com.twitter.android"),
    FACEBOOK("com.facebook.katana"),
    TUMBLR("com.tumblr"),
    INSTAGRAM("com.instagram.android"),
    GOOGLE_PLUS("com.google.android.apps.plus");

    private final String packageName;

    /**
     * Sharing clients that are installed and can be launched
     *
     * @return list of targets
     */
    public static List<ShareTarget> getInstalledTargets() {
        List<ShareTarget> result = new ArrayList<ShareTarget>();
        PackageManager packageManager = ElveLinApplication.getInstance().getPackageManager();
        for (ShareTarget target : ShareTarget.values()) {
            // A package counts only if it has a launch intent; installed packages without a
            // launcher entry are left out.
            if (packageManager.getLaunchIntentForPackage(target.packageName) != null) {
                result.add(target);
            }
        }
        return result;
    }

    private ShareTarget(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Gets application icon by its type
     *
     * @param packageManager package manager to look the icon up with
     * @return application icon
     */
    public Drawable getIcon(PackageManager packageManager) {
        Drawable icon;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("Share Type", "Icon not found for " + packageName);
            // Falls back to a placeholder icon so a row always has an image.
            icon = ElveLinApplication.getInstance().getResources().getDrawable(R.drawable.ic_no_thumb);
        }
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Gets application name by its type
     *
     * @param packageManager package manager to look the name up with
     * @return application name
     */
    public String getLabel(PackageManager packageManager) {
        String label;
        try {
            // The label is read from the target app's own resources through its label resource id.
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            Resources resources = packageManager.getResourcesForApplication(info.applicationInfo);
            label = resources.getString(info.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("Share Type", "Name not found for " + packageName);
            // Fixed fallback text used when the package is not installed.
            label = "Unknown name";
        }
        return label;
    }
}
