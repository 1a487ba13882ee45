/*
 * Opens records.db at schema version 1 and creates the single record table the first time the
 * database is opened.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The download-record database (RecordDao names its table and columns). */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, page_url TEXT,"
                + " downloaded INTEGER, file_name TEXT, kind INTEGER, state INTEGER, checksum TEXT, extra TEXT, time INTEGER)");
    }

    /**
     * This is empty, so raising the version above 1 would open the old table unchanged; a schema
     * change needs code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
