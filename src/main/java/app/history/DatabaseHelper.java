/*
 * Opens the database through SQLiteOpenHelper at schema version 2, with every name and SQL
 * statement taken from StringResolver.resolve.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static app.res.StringResolver.resolve;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = resolve("", "");

    public static final String TABLE_NAME = resolve("", "");

    public static final String COLUMN_KEY = resolve("", "");
    public static final String COLUMN_TIMESTAMP = resolve("", "");
    public static final String COLUMN_EXTRA = resolve("", "");
    public static final String COLUMN_VALUE = resolve("", "");


    public DatabaseHelper(Context context) {
        super(context, resolve("", ""), null, 2);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String myQuery = resolve("",
                "");
        db.execSQL(myQuery);
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below 2; the resolved statement runs
     * first, then onCreate's statement runs on the same database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String myQuery = resolve("", "");
        db.execSQL(myQuery);
        onCreate(db);
    }


}
