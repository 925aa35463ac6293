/*
 * Collects the playable rows of a cursor as content values and hands them to publishContent, which
 * shows a toast if no row qualifies.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CursorTask extends ContentBroadcastTask {

    private final Cursor cursor;

    public CursorTask(Cursor cursor, MediaAction action) {
        super(action);
        this.cursor = cursor;
    }

    @Override
    public void run() {
        List<ContentValues> values = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            // Moves the shared cursor, so after a non-empty loop it rests on the last row rather
            // than where the caller left it.
            cursor.moveToPosition(i);
            if (CloudCursorReader.isPlayable(cursor)) {
                values.add(CloudCursorReader.toContentValues(cursor));
            }
        }
        publishContent(values.toArray(new ContentValues[values.size()]));
    }

}
