/*
 * Finishes a download: a successful file is finalized in UpdateCache and handed to the listener as
 * an install loader, while a failure clears the downloads and reports an error on the main
 * handler.
 */
package unnamed;

import java.io.File;

public class UpdateInstallCallback implements ResultCallback<File> {
    /**
     * Package-private so InstallErrorNotifier can read it when it runs.
     */
    final LoaderCallback listener;

    public UpdateInstallCallback(LoaderCallback listener) {
        this.listener = listener;
    }

    private void postInstallError() {
        EngineUtils.mainHandler.post(new InstallErrorNotifier(this));
    }

    private void copyAndInstall(File file) {
        File finalFile = UpdateCache.finalizeDownload(file);
        Task<Void> task = new InstallApkTask(finalFile);
        AsyncLoader<Void> loader = new AsyncLoader<Void>(task);
        loader.cancel();

        if (listener != null) {
            listener.onLoadFinished(loader);
        }
    }

    @Override
    public void onResult(File file, boolean success) {
        if (!success) {
            UpdateCache.clearDownloads();
            postInstallError();
        } else {
            copyAndInstall(file);
        }
    }
}
