/*
 * Exposes one SQLite table through Android's ContentProvider interface, addressed either as the
 * whole collection or as a single row by numeric id. Each operation first calls getType to turn
 * the URI into a table name, which throws IllegalArgumentException for any URI the matcher
 * rejects, and only then opens a database from the DatabaseHelper built in onCreate. For
 * single-row URIs, query, update and delete append an _id=? clause bound to the last path segment.
 * Writes call notifyChange so that cursors registered in query through setNotificationUri can
 * refresh. onCreate must run before any other call, because dbHelper is assigned only there.
 */
package com.x32.pixel.color.number.coloring.book.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;

import database.DatabaseHelper;
import database.PictureContract;

public class DatabaseContentProvider extends ContentProvider
{
    private static final UriMatcher uriMatcher;

    static
    {
        // Code 1 matches the whole collection and code 2 a single numeric id. Both resolve to the
        // same table; query, update and delete add the id segment to the selection.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI("com.x32.pixel.color.number.coloring.book.halloween.scary.horror.provider.ContractClass", "images", 1);
        uriMatcher.addURI("com.x32.pixel.color.number.coloring.book.halloween.scary.horror.provider.ContractClass", "images/#", 2);
    }

    /**
     * Identity map from each column name in PictureContract.COLUMNS to itself, filled once when
     * the class loads.
     */
    private static HashMap projectionMap;

    static
    {
        projectionMap = new HashMap();
        for (int i = 0; i < PictureContract.COLUMNS.length; i++)
        {
            projectionMap.put(PictureContract.COLUMNS[i], PictureContract.COLUMNS[i]);
        }
    }

    private DatabaseHelper dbHelper;
    private static String unknownUriMessage = "Unknown URI: ";

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Resolving the table first means an unknown URI throws before any database is opened or
        // any row is touched.
        String table = getType(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int n = values.length;
        int newRowsCount = 0;

        // All rows are committed together. If an insert throws, endTransaction runs without
        // setTransactionSuccessful and every row from this call is rolled back.
        db.beginTransaction();
        try {
            for (int i = 0; i < n; i++) {
                ContentValues contentValues = values[i];
                // With CONFLICT_IGNORE, a row that breaks a constraint is skipped and
                // insertWithOnConflict returns -1, so only rows that get a positive id are
                // counted. For example, 5 values with 2 conflicts return 3.
                if (db.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE) > 0)
                    newRowsCount++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // This notifies observers even when no row was inserted.
        getContext().getContentResolver().notifyChange(uri, null);
        return newRowsCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        String table = getType(uri);
        if (uriMatcher.match(uri) == 2)
        {
            // For example, images/7 with selection "name=?" and args ["a"] becomes "(name=?) AND
            // (_id=?)" with args ["a","7"]. With an empty selection, only "_id=?" remains.
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null selection on the collection URI deletes every row in the table.
        int cnt = db.delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    // Returns the table name that backs the URI
    @Override
    public String getType(Uri uri)
    {
        switch(uriMatcher.match(uri))
        {
            case 2:
            {
                return "images";
            }
            case 1:
            {
                return "images";
            }
        }
        // A URI the matcher rejects throws here instead of returning null, and every CRUD method
        // relies on this check.
        throw new IllegalArgumentException(unknownUriMessage + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        String table = getType(uri);
        ContentValues values = new ContentValues(initialValues);

        Uri result = Uri.EMPTY;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // db.insert returns -1 on failure. In that case Uri.EMPTY is returned and no change is
        // announced.
        long rowID = db.insert(table, null, values);
        if (rowID > 0)
        {
            // The new row's URI is built from PictureContract.CONTENT_URI, not from the request
            // URI. For example, row 12 becomes CONTENT_URI/12.
            result = ContentUris.withAppendedId(PictureContract.CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }

    @Override
    public boolean onCreate()
    {
        // Every other method dereferences dbHelper, so creating it here is what makes them usable.
        // Returning true reports a successful load.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String table = getType(uri);
        if (uriMatcher.match(uri) == 2)
        {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the request URI, so the notifyChange calls made by delete, update and
        // bulkInsert on that URI mark it as changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        String table = getType(uri);
        if (uriMatcher.match(uri) == 2)
        {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows changed. Observers are notified even when that number is 0.
        int cnt = db.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }
}
