/*
 * Opens the media content screen for the non-directory files of one cloud request. The constructor
 * maps the provider to its table, then reads the request id from the URI's last path segment and
 * builds a where clause on that table. launch() turns the table, its columns and the clause into a
 * selection string and sends it with an implicit intent from the application context. When
 * setAction is called before launch, the action's name goes along as an extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import tv.elvelin.ElveLinApplication;

public class CloudContentLauncher {

    private final Uri uri;
    private final String table;
    private String position;
    private String extraColumn;
    private SqlWhereBuilder request;
    private MediaAction action;

    public CloudContentLauncher(Uri uri, CloudProvider provider) {
        this.uri = uri;
        // table must be set before buildRequest runs, because qualifyColumn prefixes every column
        // with it.
        this.table = tableFor(provider);
        buildRequest();
    }

    private String qualifyColumn(String column) {
        return table + "." + column;
    }

    private String tableFor(CloudProvider provider) {
        String table;
        switch (provider) {
            case GOOGLE_DRIVE:
                // Only GOOGLE_DRIVE sets a duration column; for every other provider extraColumn
                // is still null when passed to setDuration.
                extraColumn = "duration";
                table = "google_drive_data";
                break;
            case DROPBOX:
                table = "dropbox_data";
                break;
            case ONEDRIVE:
                table = "onedrive_data";
                break;
            case YANDEX_DISK:
                table = "yandex_data";
                break;
            case BOX:
                table = "box_data";
                break;
            default:
                throw new IllegalArgumentException("Cloud resource table not found.");
        }
        return table;
    }

    private void buildRequest() {
        // The last path segment must be a decimal number, or Long.valueOf throws
        // NumberFormatException. A URI ending in /42 selects request_id 42 of the provider table,
        // and is_dir 0 leaves folders out.
        long requestId = Long.valueOf(uri.getLastPathSegment());
        request = new SqlWhereBuilder()
                .whereEquals(qualifyColumn("request_id"), requestId)
                .and()
                .whereEquals(qualifyColumn("is_dir"), 0L);
    }

    private String buildSelection() {
        return new SelectQueryBuilder(table)
                .setGuid("file_id")
                .setParentId("request_id")
                .setType("type")
                .setProtocol("mime")
                .setTitle("file_name")
                .setPreviewUrl("preview")
                .setUrl("url")
                .setDuration(extraColumn)
                .setWhereClause(request.toString())
                .build();
    }

    public void launch() {
        Context context = ElveLinApplication.getInstance();
        Intent intent = new Intent("tv.elvelin.action_mediacontent");
        intent.putExtra("selection_key", buildSelection());
        if (position != null) {
            intent.putExtra("position_key", position);
        }
        if (action != null) {
            intent.putExtra("media_action_key", action.name());
        }
        intent.putExtra("producer_key", context.getPackageName());
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setAction(MediaAction action) {
        this.action = action;
    }

}
