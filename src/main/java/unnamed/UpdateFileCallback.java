package unnamed;

import java.io.File;

public class UpdateFileCallback implements ResultCallback<File> {
    private final UpdateListener listener;

    public UpdateFileCallback(UpdateListener listener) {
        this.listener = listener;
    }

    private void checkForUpdates() {
        Task<UpdateJson> task = new CheckForUpdatesTask();
        ResultCallback<UpdateJson> callback = new UpdateCheckCallback(listener);
        Validator<UpdateJson> validator = new UpdateInfoValidator();
        AsyncLoader<UpdateJson> loader = new AsyncLoader<UpdateJson>(task, callback);
        loader.setValidator(validator);
        loader.cancel();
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
