/*
 * Drives a separate in-app playback component through ordered broadcasts and copies that
 * component's reports back into this player's transport state. Each command checks the item kind
 * and the current transport state, then sends an intent that only this application's package
 * receives. Replies arrive on the two state receivers, which call setState and, for video, update
 * state2. Whether an item is an image or audio is decided by a substring search in getTitle(), so
 * every command depends on what the title metadata holds. The receivers stay registered from
 * construction until release.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.services.renderer.LocalVideoplayerState;

public class ElveLinPlayer extends BaseMediaPlayer implements PlayerControl {

    /**
     * Each receiver keeps a reference to this player so it can call setState on it. The image
     * receiver handles image reports and the video receiver handles video reports.
     */
    private final BroadcastReceiver imageReceiver = new ImageStateReceiver(this);
    private final BroadcastReceiver videoReceiver = new VideoStateReceiver(this);
    private final Context context2;
    /**
     * Package-private so VideoStateReceiver can write duration and position into it.
     * getPlayerStatus returns this object for every item that is not an image.
     */
    final LocalVideoplayerState state2 = new LocalVideoplayerState();
    /**
     * Read and written only inside the synchronized release. A second call therefore skips
     * unregisterReceiver, which on Android throws IllegalArgumentException for a receiver that is
     * no longer registered.
     */
    private boolean released;

    public ElveLinPlayer(final Context context) {
        super(context);
        // Both filters use priority 0 and the default category. They are registered on the given
        // context until release.
        final IntentFilter imageStateFilter = new IntentFilter(PlayerIntentKeys.ACTION_IMAGE_STATE_CHANGED.toString());
        imageStateFilter.setPriority(0);
        imageStateFilter.addCategory(Intent.CATEGORY_DEFAULT);
        final IntentFilter videoStateFilter = new IntentFilter(PlayerIntentKeys.ACTION_VIDEO_STATE_CHANGED.toString());
        videoStateFilter.setPriority(0);
        videoStateFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Kept because release must unregister from the same context the receivers were registered
        // on.
        context2 = context;
        context2.registerReceiver(imageReceiver, imageStateFilter);
        context2.registerReceiver(videoReceiver, videoStateFilter);
    }

    /**
     * Unregisters both receivers, once: the holder calls it on replacing this renderer and at the
     * service's end.
     */
    synchronized void release() {
        if (!released) {
            released = true;
            context2.unregisterReceiver(imageReceiver);
            context2.unregisterReceiver(videoReceiver);
        }
    }

    /**
     * seekPosition is in milliseconds from the start of the item. setPackage limits delivery to
     * this application's own receivers, and the ordered broadcast reaches them one at a time.
     */
    private void sendSeek(int seekPosition) {
        Intent seekIntent = new Intent(PlayerIntentKeys.ACTION_SEEK.toString());
        seekIntent.addCategory(Intent.CATEGORY_DEFAULT);
        seekIntent.setPackage(ElveLinApplication.getInstance().getPackageName());
        seekIntent.putExtra(PlayerIntentKeys.KEY_SEEKPOSITION.toString(), seekPosition);
        getContext().sendOrderedBroadcast(seekIntent, null);
    }

    /**
     * Carries only the URL and the extracted title, because an image has no audio or stream flags.
     */
    private void playImage() {
        Intent playVideoIntent = new Intent(PlayerIntentKeys.ACTION_PLAY_IMAGE.toString());
        playVideoIntent.addCategory(Intent.CATEGORY_DEFAULT);
        playVideoIntent.setPackage(ElveLinApplication.getInstance().getPackageName());
        playVideoIntent.putExtra(PlayerIntentKeys.KEY_URL.toString(), getUrl());
        playVideoIntent.putExtra(PlayerIntentKeys.KEY_TITLE.toString(), extractTitle());
        getContext().sendOrderedBroadcast(playVideoIntent, null);
    }

    /**
     * The audio flag comes from isAudioItem, and the MJPEG flag is always sent as true.
     */
    private void playVideo() {
        Intent playVideoIntent = new Intent(PlayerIntentKeys.ACTION_PLAY_VIDEO.toString());
        playVideoIntent.addCategory(Intent.CATEGORY_DEFAULT);
        playVideoIntent.setPackage(ElveLinApplication.getInstance().getPackageName());
        playVideoIntent.putExtra(PlayerIntentKeys.KEY_IS_MJPEG.toString(), true);
        playVideoIntent.putExtra(PlayerIntentKeys.KEY_URL.toString(), getUrl());
        playVideoIntent.putExtra(PlayerIntentKeys.KEY_TITLE.toString(), extractTitle());
        playVideoIntent.putExtra(PlayerIntentKeys.KEY_IS_AUDIO.toString(), isAudioItem());
        playVideoIntent.putExtra(PlayerIntentKeys.KEY_IS_AUDIO.toString(), isAudioItem());
        getContext().sendOrderedBroadcast(playVideoIntent, null);
    }

    private void pauseVideo() {
        Intent pauseIntent = new Intent(PlayerIntentKeys.ACTION_PAUSE.toString());
        pauseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        pauseIntent.setPackage(ElveLinApplication.getInstance().getPackageName());
        getContext().sendOrderedBroadcast(pauseIntent, null);
    }

    private void stopPlayback() {
        Intent stopIntent = new Intent(PlayerIntentKeys.ACTION_STOP.toString());
        stopIntent.addCategory(Intent.CATEGORY_DEFAULT);
        stopIntent.setPackage(ElveLinApplication.getInstance().getPackageName());
        getContext().sendOrderedBroadcast(stopIntent, null);
    }

    /**
     * Metadata with a plain dc:title element yields its text. For example, "<dc:title>Clip</dc:title>"
     * gives "Clip". Any other metadata, or a null getTitle(), falls back to the URL.
     */
    private String extractTitle() {
        String title = getTitle();
        int start = title == null ? -1 : title.indexOf("<dc:title>");
        // The search for the closing tag starts after the opening tag. With
        // "</dc:title>x<dc:title>A</dc:title>" this gives "A" rather than failing on the first
        // closing tag.
        int end = start < 0 ? -1 : title.indexOf("</dc:title>", start + "<dc:title>".length());
        if (start >= 0 && end >= 0) {
            title = title.substring(start + "<dc:title>".length(), end);
        } else {
            title = getUrl();
        }
        return title;
    }

    @Override
    public TransportResult setStopTime(final Date time) {
        TransportResult result;
        // Images have no timeline, so they can never seek.
        if (isImageItem()) {
            result = TransportResult.ILLEGAL_STATE_ERR;
        } else {
            // Seeking is allowed only while playing or paused. STOPPED, TRANSITIONING and
            // NO_MEDIA_PRESENT are all refused.
            if (getCurrentState() != TransportState.PLAYING && getCurrentState() != TransportState.PAUSED_PLAYBACK) {
                result = TransportResult.ILLEGAL_STATE_ERR;
            } else {
                // getTimeInMillis gives the same instant as time.getTime(). A target of 00:01:30
                // parsed in GMT yields 90000, and that value is sent as the seek position.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.setTime(time);
                sendSeek((int) cal.getTimeInMillis());
                result = TransportResult.OK;
            }
        }
        return result;
    }

    @Override
    public TransportResult play() {
        TransportResult result;
        if (isImageItem()) {
            // an image is shown at once, so the transport goes straight back to STOPPED
            playImage();
            setState(TransportState.STOPPED);
            result = TransportResult.OK;
        } else {
            // From PLAYING, TRANSITIONING or NO_MEDIA_PRESENT the call is refused. After a
            // successful request the state stays TRANSITIONING until a receiver reports otherwise.
            if (getCurrentState() == TransportState.PAUSED_PLAYBACK || getCurrentState() == TransportState.STOPPED) {
                playVideo();
                setState(TransportState.TRANSITIONING);
                result = TransportResult.OK;
            } else {
                result = TransportResult.ILLEGAL_STATE_ERR;
            }
        }
        return result;
    }

    @Override
    public TransportResult pause() {
        TransportResult result;
        if (isImageItem()) {
            result = TransportResult.ILLEGAL_STATE_ERR;
        } else {
            // A second pause while already paused succeeds without sending anything.
            if (getCurrentState() == TransportState.PAUSED_PLAYBACK) {
                result = TransportResult.OK;
            } else if (getCurrentState() == TransportState.PLAYING) {
                // The state is not changed here; PAUSED_PLAYBACK arrives later through the video
                // receiver.
                pauseVideo();
                result = TransportResult.OK;
            } else {
                result = TransportResult.ILLEGAL_STATE_ERR;
            }
        }
        return result;
    }

    @Override
    public TransportResult stop() {
        TransportResult result;
        // Stopping while already stopped or with no media is refused.
        if (getCurrentState() == TransportState.STOPPED || getCurrentState() == TransportState.NO_MEDIA_PRESENT) {
            result = TransportResult.ILLEGAL_STATE_ERR;
        } else {
            // Images need no stop broadcast. In both cases the transport state is left for the
            // receivers to update.
            if (!isImageItem()) {
                stopPlayback();
            }
            result = TransportResult.OK;
        }
        return result;
    }

    @Override
    public LocalVideoplayerState getPlayerStatus() {
        // An image gets a newly constructed state object, so duration and position left in state2
        // by an earlier video are not reported for it.
        if (isImageItem()) {
            return new LocalVideoplayerState();
        }
        return state2;
    }

    /**
     * The check is a raw substring match on the metadata. A title holding
     * "object.item.imageItem.photo" counts as an image.
     */
    public boolean isImageItem() {
        return getTitle() != null && getTitle().contains("imageItem");
    }

    public boolean isAudioItem() {
        return getTitle() != null && getTitle().contains("audioItem");
    }
}
