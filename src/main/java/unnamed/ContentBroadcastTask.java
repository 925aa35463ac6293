/*
 * Base for background tasks that publish a playlist. publishContent rewrites the temporary content
 * table from the given rows and opens the media content screen at the first row, or it shows a
 * toast when there are no rows. It cancels the task afterwards, so only the first call does
 * anything.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import tv.elvelin.ElveLinApplication;

public abstract class ContentBroadcastTask extends CancellableTask {

    private final MediaAction action;

    public ContentBroadcastTask(MediaAction action) {
        this.action = action;
    }

    private void showEmptyToast() {
        // A toast needs a looper thread, so it is posted to the main looper rather than shown on
        // the calling thread.
        new Handler(Looper.getMainLooper()).post(new EmptyToastRunnable(this));
    }

    protected void publishContent(ContentValues[] values) {
        if (!isCancelled()) {
            if (values.length == 0) {
                showEmptyToast();
            } else {
                ContentResolver resolver = ElveLinApplication.getInstance().getContentResolver();
                // Deleting before bulkInsert leaves the table holding only this batch.
                resolver.delete(PlaylistUris.tempContentUri(), null, null);
                resolver.bulkInsert(PlaylistUris.tempContentUri(), values);
                String firstGuid = values[0].getAsString("content_guid");

                Intent intent = new Intent("tv.elvelin.action_mediacontent");
                String selection = "content_guid,parent_id,title,preview_url,type,resources,flags,time FROM temp_content ORDER BY position";
                intent.putExtra("selection_key", selection);
                // Playback starts at the first inserted row, identified by its content_guid.
                intent.putExtra("position_key", firstGuid);
                intent.putExtra("producer_key", ElveLinApplication.getInstance().getPackageName());
                if (action != null) {
                    intent.putExtra("media_action_key", action.name());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ElveLinApplication.getInstance().startActivity(intent);
            }
            cancel();
        }
    }

}
