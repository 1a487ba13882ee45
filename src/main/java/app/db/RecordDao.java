/*
 * Keeps a SQLite table of Record rows and offers lookups by id or by a caller's condition, paging,
 * counting, one insert and several partial updates. Each data method builds its own
 * DatabaseHelper, runs one query or write, and closes what it opened in its finally block, so no
 * connection is held between calls and the methods can be called in any order. Table names, column
 * names and SQL pieces all come from StringResolver at run time. readRecord is the one place a
 * cursor row becomes a Record. Exceptions are printed, passed to AppLogger or ErrorReporter in
 * some methods, and turned into a fallback value rather than thrown.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import java.util.ArrayList;

import app.media.detect.VideoSiteResolver;
import app.report.ErrorReporter;
import app.res.StringResolver;
import app.util3.AppLogger;
import app.util3.AppSettings2;
import app.util3.RemoteConfig;

public class RecordDao {

    /**
     * Created eagerly when the class loads. The class has no other fields, so sharing this
     * instance across callers shares no mutable state held here.
     */
    private static final RecordDao instance = new RecordDao();

    public static RecordDao getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to reach the object.
     */
    private RecordDao() {

    }

    /**
     * Deletes by appending the numeric id to a resolved condition fragment. Returns true when at
     * least one row was removed, and false when none matched or an exception was caught.
     */
    public boolean deleteById(Context context, long id) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            long deleted = db.delete(StringResolver.resolve("", ""), StringResolver.resolve("", "") + id, null);
            return deleted != 0;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            // The isOpen check skips a database handle that dbHelper.close() has already shut.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Doubles each single quote in where before splicing it between two resolved fragments, so
     * O'Neil reaches the query as O''Neil. A null where throws NullPointerException inside the
     * try, which is caught and gives null.
     */
    public Record findFirstWhere(Context context, String where) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + where.replace("'", "''") + StringResolver.resolve("", ""), null);
            Record record = null;
            // The loop breaks after the first row, so it acts as an if. record stays null when the
            // cursor is empty.
            while (cursor != null && cursor.moveToNext()) {
                record = readRecord(cursor);
                break;
            }
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Escapes quotes in likePath the same way as findFirstWhere, then reads every returned row
     * through readRecord and compares each row's getCount with count.
     */
    public Record findByCode(Context context, String likePath, int count) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Record data = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + likePath.replace("'", "''") + StringResolver.resolve("", ""), null);
            // the last row whose count matches wins
            while (cursor != null && cursor.moveToNext()) {
                Record record = readRecord(cursor);
                int total = record.getCount();
                // The count > 0 test means a count of zero or less never matches. For example,
                // rows with counts 3, 5, 3 and count 3 leave data set to the third row, while
                // count 0 leaves it null.
                if (total == count && count > 0) {
                    data = record;
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached only after a caught exception. Returns whatever match was kept before the
        // failure, which may be null.
        return data;
    }

    /**
     * Uses the same quote escaping as findFirstWhere and answers true as soon as one row comes
     * back. Because errors also answer false, a failed query looks the same as no match.
     */
    public boolean exists(Context context, String where) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + where.replace("'", "''") + StringResolver.resolve("", ""), null);
            boolean exists = false;
            while (cursor != null && cursor.moveToNext()) {
                exists = true;
                break;
            }
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * page is treated as a zero-based index. page * limit follows the second fragment, so limit 20
     * and page 2 splice in 20 and 40. The product is an int, so it wraps past Integer.MAX_VALUE.
     */
    public ArrayList<Record> queryPage(Context context, int limit, int page) {
        // The list is created before the try, so callers always get a list, never null. After an
        // error it holds any rows read before the failure.
        ArrayList<Record> rows = new ArrayList<>();
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + limit + StringResolver.resolve("", "") + (page * limit), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    rows.add(readRecord(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Splices start first and length * start second. For example, start 10 and length 3 give 10
     * and 30. Errors are only printed, and the list read so far is returned.
     */
    public ArrayList<Record> queryRange(Context context, int start, int length) {
        ArrayList<Record> rows = new ArrayList<>();
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + start + StringResolver.resolve("", "") + (length * start), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    rows.add(readRecord(cursor));
                }
            }
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Has the same shape as queryPage, with start used as the multiplier: limit 15 and start 2
     * splice in 15 and 30. Errors are only printed.
     */
    public ArrayList<Record> queryPageOffset(Context context, int limit, int start) {
        ArrayList<Record> rows = new ArrayList<>();
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + limit + StringResolver.resolve("", "") + (start * limit), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    rows.add(readRecord(cursor));
                }
            }
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Copies every row of the fixed resolved query into the list in cursor order. If a read fails
     * part-way, the rows already added are still returned.
     */
    public ArrayList<Record> queryAll(Context context) {
        ArrayList<Record> rows = new ArrayList<>();
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", ""), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    rows.add(readRecord(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Reads column 0 of the first row, which suits a single-value aggregate result. An empty
     * cursor and a caught exception both give 0.
     */
    public int count(Context context) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", ""), null);
            int count = 0;
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Runs a fixed resolved query and maps only its first row, so which row counts as first
     * depends entirely on that query text. Returns null on an empty result or an error.
     */
    public Record findLatest(Context context) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", ""), null);
            Record record = null;
            while (cursor != null && cursor.moveToNext()) {
                record = readRecord(cursor);
                break;
            }
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Unlike findFirstWhere, this splices where in without doubling quotes, so the caller must
     * pass text already fit for the SQL it is placed in. Only the first row is mapped.
     */
    public Record findOneWhere(Context context, String where) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + where + StringResolver.resolve("", ""), null);
            Record record = null;
            while (cursor != null && cursor.moveToNext()) {
                record = readRecord(cursor);
                break;
            }
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The id is the last piece of the query text, with no fragment after it. Only the first row is
     * mapped, and the result is null when nothing matches or on an error.
     */
    public Record findById(Context context, long id) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringResolver.resolve("", "") + id, null);
            Record record = null;
            while (cursor != null && cursor.moveToNext()) {
                record = readRecord(cursor);
                break;
            }
            return record;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Maps the cursor's current row into a new Record. getColumnIndexOrThrow throws
     * IllegalArgumentException when a resolved column name is missing from the result, and every
     * caller catches that.
     */
    private Record readRecord(Cursor cursor) {
        Record record = new Record();
        // The long read here and stored with setLength is the key that updateLabel, updateName,
        // updateNameAndTime, updateTime and updateNameAndExtra splice into their update
        // conditions.
        record.setLength(cursor.getLong(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        record.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        record.setLabel(cursor.getString(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        record.setDownloaded(cursor.getLong(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        record.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        record.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        record.setChecksum(cursor.getString(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        // The JSON column is applied last, after the plain column setters.
        record.loadFromJson(cursor.getString(cursor.getColumnIndexOrThrow(StringResolver.resolve("", ""))));
        return record;
    }

    /**
     * Changes the caller's Record before writing. It stores RemoteConfig's pattern score for the
     * label as the error code and may swap the path into the label. These changes remain on the
     * object even if the insert then fails.
     */
    public long insert(Context context, Record row) {
        int score = RemoteConfig.getPatternScore(context, row.getLabel());
        row.setErrorCode(score);
        // The swap happens only when VideoSiteResolver accepts the label and a non-empty path
        // exists. The path then becomes the label and the path field is cleared.
        if (VideoSiteResolver.isFacebookUrl(context, row.getLabel())) {
            if (!TextUtils.isEmpty(row.getPath())) {
                row.setLabel(row.getPath());
                row.setPath("");
            }
        }
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        long id = 0;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringResolver.resolve("", ""), row.getTitle());
            values.put(StringResolver.resolve("", ""), row.getLabel());
            values.put(StringResolver.resolve("", ""), row.getDownloaded());
            values.put(StringResolver.resolve("", ""), row.getFileName());
            values.put(StringResolver.resolve("", ""), row.getStatus());
            values.put(StringResolver.resolve("", ""), row.getPriority());
            // The checksum column is filled only when the value is non-empty. A null or empty
            // checksum leaves that column to whatever the table supplies.
            if (!TextUtils.isEmpty(row.getChecksum())) {
                values.put(StringResolver.resolve("", ""), row.getChecksum());
            }
            values.put(StringResolver.resolve("", ""), row.toJson());
            // SQLiteDatabase.insert returns the new row id, or -1 on a constraint or write error
            // without throwing. That value is stored via setLength and returned.
            id = db.insert(StringResolver.resolve("", ""), null, values);
            row.setLength(id);
            // Reads the AppSettings2 counter and writes it back one higher. This runs once for
            // every insert call that gets this far, whatever id came back.
            AppSettings2.getInstance(context).setLastSync(AppSettings2.getInstance(context).getLastSync() + 1);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Reached only after an exception. id is still 0 if the failure came before db.insert
        // returned; otherwise it is the value insert gave.
        return id;
    }

    /**
     * Writes the title argument and row.toJson() into the row keyed by row.getLength(). Returns
     * true when at least one row changed. Errors are reported through ErrorReporter together with
     * the context.
     */
    public boolean updateLabel(Context context, Record row, String title) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringResolver.resolve("", ""), title);
            values.put(StringResolver.resolve("", ""), row.toJson());
            long rows = db.update(StringResolver.resolve("", ""), values, StringResolver.resolve("", "") + row.getLength(), null);
            return rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Sets status and writes System.currentTimeMillis() into a second column for the row matched
     * by id. id is followed by a trailing resolved fragment. Returns false when no row matched or
     * on an error.
     */
    public boolean updateStatus(Context context, long id, int status) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringResolver.resolve("", ""), status);
            values.put(StringResolver.resolve("", ""), System.currentTimeMillis());
            long rows = db.update(StringResolver.resolve("", ""), values, StringResolver.resolve("", "") + id + StringResolver.resolve("", ""), null);
            return rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Writes only the file name, keyed by row.getLength(). A Record that was never inserted or
     * read from this table has no key that came from here. Errors are only printed.
     */
    public boolean updateName(Context context, Record row) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringResolver.resolve("", ""), row.getFileName());
            long rows = db.update(StringResolver.resolve("", ""), values, StringResolver.resolve("", "") + row.getLength(), null);
            return rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Writes the file name together with row.toJson(), so both reflect the same Record state in a
     * single update.
     */
    public boolean updateNameAndTime(Context context, Record row) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringResolver.resolve("", ""), row.getFileName());
            values.put(StringResolver.resolve("", ""), row.toJson());
            long rows = db.update(StringResolver.resolve("", ""), values, StringResolver.resolve("", "") + row.getLength(), null);
            return rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Replaces only the JSON column, rebuilt from the Record's current fields through toJson.
     * Returns false when no row has the key.
     */
    public boolean updateTime(Context context, Record row) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringResolver.resolve("", ""), row.toJson());
            long rows = db.update(StringResolver.resolve("", ""), values, StringResolver.resolve("", "") + row.getLength(), null);
            return rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Writes the file name and the checksum. Unlike insert, a null or empty checksum is written
     * too and replaces the stored value.
     */
    public boolean updateNameAndExtra(Context context, Record row) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringResolver.resolve("", ""), row.getFileName());
            values.put(StringResolver.resolve("", ""), row.getChecksum());
            long rows = db.update(StringResolver.resolve("", ""), values, StringResolver.resolve("", "") + row.getLength(), null);
            return rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

}
