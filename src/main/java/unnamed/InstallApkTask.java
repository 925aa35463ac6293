/*
 * Opens the package installer for an APK file by starting a view intent with the APK MIME type,
 * returning null as its Void result.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import tv.elvelin.ElveLinApplication;

public class InstallApkTask implements Task<Void> {
    private final File apkFile;

    public InstallApkTask(File apkFile) {
        this.apkFile = apkFile;
    }

    public Void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start one from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ElveLinApplication.getInstance().startActivity(intent);

        return null;
    }

    @Override
    public Void call() {
        return installApk();
    }
}
