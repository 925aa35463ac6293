/*
 * Handles the result for a local engine file: on success the file is installed through a loader
 * given to the listener, otherwise an online update check runs with UpdateCheckCallback and
 * UpdateInfoValidator.
 */
package unnamed;

import java.io.File;

public class UpdateFileCallback implements ResultCallback<File> {
    private final LoaderCallback listener;

    public UpdateFileCallback(LoaderCallback listener) {
        this.listener = listener;
    }

    private void checkForUpdates() {
        Task<SettingsSource> task = new CheckForUpdatesTask();
        ResultCallback<SettingsSource> callback = new UpdateCheckCallback(listener);
        Validator<SettingsSource> validator = new UpdateInfoValidator();
        AsyncLoader<SettingsSource> loader = new AsyncLoader<SettingsSource>(task, callback);
        loader.setValidator(validator);
        loader.cancel();
        // Unlike the install path, the check loader is executed here rather than handed to the
        // listener.
        loader.execute();
    }

    private void installDownloadedFile(File file) {
        Task<Void> task = new InstallApkTask(file);
        AsyncLoader<Void> loader = new AsyncLoader<Void>(task);
        loader.cancel();

        if (listener != null) {
            listener.onLoadFinished(loader);
        }
    }

    @Override
    public void onResult(File loadResult, boolean success) {
        if (success) {
            installDownloadedFile(loadResult);
        } else {
            checkForUpdates();
        }
    }
}
