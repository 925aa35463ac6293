/*
 * Runs on the main handler for UpdateInstallCallback, passing the download-error string to the
 * owner's listener if one is set.
 */
package unnamed;

import tv.elvelin.R;

class InstallErrorNotifier implements Runnable {
    final UpdateInstallCallback owner;

    InstallErrorNotifier(UpdateInstallCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onProgress(R.string.error_download_update);
        }
    }
}
