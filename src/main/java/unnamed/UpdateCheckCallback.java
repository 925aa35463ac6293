/*
 * Reacts to an update check: on success it prepares a loader that downloads the offered file,
 * checks it against the offered MD5 and passes it to UpdateInstallCallback; a failed check does
 * nothing.
 */
package unnamed;

import java.io.File;

public class UpdateCheckCallback implements ResultCallback<SettingsSource> {
    private final LoaderCallback listener;

    public UpdateCheckCallback(LoaderCallback listener) {
        this.listener = listener;
    }

    private void startDownload(SettingsSource json) {
        UpdateInfo info = new UpdateInfo(json);
        Task<File> task  = new DownloadUpdateTask(info);
        ResultCallback<File> callback = new UpdateInstallCallback(listener);
        Validator<File> validator = new Md5Validator(info.getChecksum());
        AsyncLoader<File> loader = new AsyncLoader<File>(task, callback);
        loader.setValidator(validator);

        // The loader is only handed to the listener here, never executed, so with no listener
        // nothing starts it.
        if (listener != null) {
            listener.onLoadStarted(loader);
        }
    }

    @Override
    public void onResult(SettingsSource loadResult, boolean success) {
        if (success) {
            startDownload(loadResult);
        }
    }
}
