/*
 * Inserts and looks up content producers by name in content_producer, using the database and lock
 * from BaseDao. Inserting returns -1 without touching the database once the DAO is closed. The
 * lookup puts the name in the SQL as an escaped literal, so a null name is searched as the text
 * "null".
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ProducerTable extends BaseDao {

    public ProducerTable(SQLiteDatabase db) {
        super(db);
    }

    public long insertProducer(String producerName) {
        ContentValues values = new ContentValues();

        values.put("producer_name", producerName);

        synchronized (getLock()) {
            if (isClosed()) {
                return -1;
            }
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
            return getDatabase().insert("content_producer", null, values);
        }
    }

    public Cursor queryProducerId(String producerName) {
        StringBuilder query = new StringBuilder();

        query.append("SELECT").append(" ").append("producer_id").append(" ");
        query.append("FROM").append(" ").append("content_producer");
        query.append(" ");
        query.append("WHERE").append(" ").append("producer_name = ");
        // Quotes the name and doubles embedded quotes. For example, it's becomes 'it''s'.
        DatabaseUtils.appendEscapedSQLString(query, String.valueOf(producerName));
        query.append(";");

        return rawQuery(query.toString());
    }

}
