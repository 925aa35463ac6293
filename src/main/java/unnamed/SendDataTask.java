package unnamed;

import tv.elvelin.connector.media.MediaFile;

/**
 * Starts playback of a file on a Dune player; the result carries the file that was sent.
 */
public class SendDataTask extends ResponseTask {

    private final MediaFile file;

    public SendDataTask(PlayerCommand command, String url, MediaFile file) {
        super(command, url);
        this.file = file;
    }

    @Override
    public CommandResult<PlayerParameter> execute() {
        CommandResult<PlayerParameter> result = super.execute();
        result.setValue(file);
        return result;
    }
}
