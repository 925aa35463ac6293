/*
 * Reports a video view. Each run first runs the metadata update for the media file. It then posts
 * a VIDEO_VIEW event built from the file, the renderer device and the stored device id, unless the
 * file was the last one reported or has no primary resource. The last reported file is held in a
 * static field shared by every instance.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class MediaStatisticsTask extends AbstractStatisticsTask {

    /**
     * Set at the start of buildEvent, before any parameter is read. So a file whose event then
     * fails to build or send still counts as reported and is skipped on the next run.
     */
    private static MediaFile lastMediaFile;

    private final MediaFile mediaFile;
    private final ParcelableNetworkDevice device;
    private final MetadataUpdateTask metadataTask;

    public MediaStatisticsTask(PlayerCommand playerCommand, ParcelableNetworkDevice device) {
        this.mediaFile = playerCommand.getParameter(PlayerParameter.METADATA, MediaFile.class);
        this.device = device;
        this.metadataTask = new MetadataUpdateTask(mediaFile);
    }

    @Override
    protected StatisticsEvent buildEvent(StatisticsEventBuilder params) {
        lastMediaFile = mediaFile;

        StatisticsUtils.addDeviceId(params);
        StatisticsUtils.addContentProducer(lastMediaFile.getInfo().getGuid(), params);
        params.putString("rendererManufacturer", device.getManufacturer());
        params.putString("rendererModel", device.getModelName());
        params.putString("rendererModelNumber", device.getModelNumber());
        // putString drops a blank title, and buildVideoViewEvent then throws, which run only logs.
        // A blank renderer model, model number or producer becomes "unknown" instead, but a blank
        // manufacturer also makes the build throw.
        params.putString("contentName", mediaFile.getInfo().getTitle());
        params.putString("contentUrl", mediaFile.getPrimaryResource().getUrl());

        return params.buildVideoViewEvent();
    }

    @Override
    public void run() {
        metadataTask.run();
        // The same media file is not reported twice in a row.
        if (!mediaFile.equals(lastMediaFile)) {
            if (mediaFile.getPrimaryResource() != null) {
                super.run();
            }
        }
    }
}
