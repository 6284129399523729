/*
 * Creates the single images table on first open, with the same columns PictureContract lists. On a
 * version change it drops the table and builds it again, so every stored row is lost.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the pictures database and creates its images table. Dates are stored as
 * "yyyy-MM-dd HH:mm:ss" text, so they sort as text.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pictures.db";
    /**
     * Raising this makes onUpgrade drop the images table, together with every picture's draw
     * history.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so in SQLite it is the rowid and keeps whatever id the
        // insert gives it.
        db.execSQL("CREATE TABLE images ("
                + "_id INTEGER PRIMARY KEY, "
                + "width INTEGER, "
                + "height INTEGER, "
                + "code TEXT, "
                + "draw TEXT, "
                + "paid INTEGER, "
                + "recent INTEGER, "
                + "date_time_create TEXT, "
                + "date_time_insert TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS images");
        onCreate(db);
    }
}
