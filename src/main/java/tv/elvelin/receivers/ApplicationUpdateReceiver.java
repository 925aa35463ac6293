/*
 * On a package broadcast whose data names this app, and only while the installed version code is
 * 6, clears the blocked device id kept in the KnownHosts preferences. A failed lookup of the app's
 * own package info is written to the app log file instead.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import unnamed.DeviceIdBlocklist;
import unnamed.KnownHosts;
import unnamed.AppLog;
import unnamed.PrefsRegistry;

public class ApplicationUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);

            // Package broadcast data carries the package name, so this containment check limits
            // the work to this app.
            if (intent.getDataString().contains(packageName) && packageInfo.versionCode == 6) {
                KnownHosts knownHosts = PrefsRegistry.getInstance(context).get(KnownHosts.class);

                DeviceIdBlocklist.clearBlockedDeviceId(knownHosts);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.writeToFile("ApplicationUpdateReceiver", e.getMessage());
        }
    }

}
