/*
 * Exercises the app's images table through the application's ContentResolver under Robolectric, so
 * every call goes through the provider's URI matching rather than the database directly. Rows come
 * from picture(), which varies only the id and the creation time, and count() runs a query and
 * reads how many rows came back. The tests cover query, insert, update and delete on both the
 * whole-table URI and the one-row URI. They also check that clashing ids are skipped by insert and
 * bulkInsert, and that paths the provider does not match throw IllegalArgumentException.
 */
package com.x32.pixel.color.number.coloring.book.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.PictureContract;

/** The images table through the app's content provider, as the resolver reaches it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Every other column is fixed (a 2 by 1 picture, empty draw, paid 0, recent 1), so the
     * timestamp is what shows which copy of a clashing id was kept.
     */
    private static ContentValues picture(int id, String created) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("width", 2);
        v.put("height", 1);
        v.put("code", "0;1.2.3|1;4.5.6");
        v.put("draw", "");
        v.put("paid", 0);
        v.put("recent", 1);
        v.put("date_time_create", created);
        v.put("date_time_insert", created);
        return v;
    }

    /**
     * The try-with-resources closes each cursor; the count relies on query returning a cursor, not
     * null, for the URIs used here.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void queryInsertUpdateDeleteOnImagesAndOneImage() {
        Uri inserted = resolver.insert(PictureContract.CONTENT_URI, picture(7, "2026-10-07 10:00:00"));
        assertEquals(ContentUris.withAppendedId(PictureContract.CONTENT_URI, 7), inserted);
        // A clashing id is not inserted: the empty Uri comes back.
        assertEquals(Uri.EMPTY, resolver.insert(PictureContract.CONTENT_URI, picture(7, "2026-10-08 10:00:00")));
        Uri one = ContentUris.withAppendedId(PictureContract.CONTENT_URI, 8);
        // An insert through the one-row URI is also accepted, and the returned URI is built from
        // the new row's id, 8.
        assertEquals(ContentUris.withAppendedId(PictureContract.CONTENT_URI, 8), resolver.insert(one, picture(8, "2026-10-08 10:00:00")));

        // Only two columns are asked for, so column index 1 is date_time_create.
        try (Cursor c = resolver.query(inserted, new String[]{"_id", "date_time_create"}, "_id=?", new String[]{"7"}, null)) {
            c.moveToFirst();
            assertEquals("2026-10-07 10:00:00", c.getString(1));
        }
        ContentValues drawn = new ContentValues();
        drawn.put("draw", "0;1");
        assertEquals(1, resolver.update(one, drawn, "_id=?", new String[]{"8"}));
        assertEquals(1, count(PictureContract.CONTENT_URI, "draw=?", "0;1"));
        // With no selection, the update reaches both rows 7 and 8 and reports 2, even though row 8
        // already held "0;1".
        assertEquals(2, resolver.update(PictureContract.CONTENT_URI, drawn, null, null));

        // "7".split(",") is just the one-element array {"7"}.
        assertEquals(1, resolver.delete(inserted, "_id=?", "7".split(",")));
        // Row 7 is gone, so only row 8 is left; the unrestricted delete below removes it, leaving
        // nothing at id 8.
        assertEquals(1, count(PictureContract.CONTENT_URI, null));
        assertEquals(1, resolver.delete(PictureContract.CONTENT_URI, null, null));
        assertEquals(0, count(one, null));

        // With no selection, the single-row URI reaches its own row alone.
        resolver.bulkInsert(PictureContract.CONTENT_URI, new ContentValues[]{picture(7, "a"), picture(8, "b")});
        // The table holds rows 7 and 8 again, yet the one-row URI counts 1, so the id in the URI
        // limits the query.
        assertEquals(1, count(one, null));
        assertEquals(1, resolver.update(one, drawn, null, null));
        // Deleting through the one-row URI removes only row 8, leaving row 7 as the single
        // remaining row.
        assertEquals(1, resolver.delete(one, null, null));
        assertEquals(1, count(PictureContract.CONTENT_URI, null));
    }

    @Test
    public void bulkInsertSkipsAndDoesNotCountClashingRows() {
        resolver.insert(PictureContract.CONTENT_URI, picture(1, "2026-10-01 10:00:00"));
        ContentValues[] rows = {
                picture(2, "2026-10-02 10:00:00"), picture(1, "2026-10-09 10:00:00"), picture(3, "2026-10-03 10:00:00")};
        // Three rows are offered and id 1 clashes, so 2 are reported; the table then holds ids 1,
        // 2 and 3.
        assertEquals(2, resolver.bulkInsert(PictureContract.CONTENT_URI, rows));
        assertEquals(3, count(PictureContract.CONTENT_URI, null));
        // The stored row 1 is kept as it was.
        assertEquals(1, count(PictureContract.CONTENT_URI, "_id=? AND date_time_create=?", "1", "2026-10-01 10:00:00"));
    }

    @Test
    public void unknownUriThrows() {
        Uri other = Uri.parse("content://" + PictureContract.AUTHORITY + "/colors");
        // The segment after images is not numeric, so this path is rejected in the same way as the
        // unmatched "/colors".
        Uri word = Uri.parse("content://" + PictureContract.AUTHORITY + "/images/last");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(word, picture(1, "x")));
        assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(other, new ContentValues[]{picture(1, "x")}));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(other, picture(1, "x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(word, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(other));
    }
}
