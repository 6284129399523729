package app.loaders;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.imagegen.AppUtils;
import database.PictureContract;

/**
 * Fetches one page of pictures of a category from the picture server, stores the new ones in the
 * images table and delivers a cursor over every stored picture, newest first.
 * With older false the page holds the pictures created after dateTime (all when it is empty);
 * with older true it holds the page created before dateTime. A failed or empty fetch still
 * delivers what is stored.
 */
public class PicturesLoader extends AsyncTaskLoader<Cursor> {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    private final String dateTime;
    private final String category;
    private final boolean older;
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private Cursor cursor;

    public PicturesLoader(Context context, String dateTime, String category, boolean older) {
        super(context);
        this.dateTime = dateTime == null ? "" : dateTime;
        this.category = category;
        this.older = older;
    }

    @Override
    public Cursor loadInBackground() {
        try {
            storePictures(fetchPictures());
        } catch (Exception e) {
            // Offline or a bad answer: the stored pictures are delivered as they are.
        }
        Cursor result = getContext().getContentResolver().query(PictureContract.CONTENT_URI,
                null, null, null, "date_time_create DESC");
        if (result != null) {
            // Fills the cursor window here, off the main thread.
            result.getCount();
            // Registered after this load's own bulkInsert: later changes to the table (a picture
            // opened, a page stored) load again, at once when started, else on the next start.
            result.registerContentObserver(observer);
        }
        return result;
    }

    private JSONArray fetchPictures() throws Exception {
        String base = getContext().getString(R.string.picture_server_url);
        URL url = new URL(base + "pictures?category=" + URLEncoder.encode(category, "UTF-8")
                + "&date=" + URLEncoder.encode(dateTime, "UTF-8")
                + "&older=" + older);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new JSONArray();
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new JSONArray(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Inserts the pictures not stored yet (new rows are recent, with an empty draw history) and
     * writes their layer images. Stored pictures keep their rows and files, so progress stays.
     */
    private void storePictures(JSONArray pictures) throws Exception {
        ContentResolver resolver = getContext().getContentResolver();
        String now = AppUtils.getCurrentTimestamp();
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < pictures.length(); i++) {
            JSONObject picture = pictures.getJSONObject(i);
            int id = picture.getInt("id");
            Cursor existing = resolver.query(PictureContract.CONTENT_URI, new String[]{"_id"},
                    "_id=?", new String[]{Integer.toString(id)}, null);
            boolean stored = existing != null && existing.getCount() > 0;
            if (existing != null) {
                existing.close();
            }
            if (stored) {
                continue;
            }
            int width = picture.getInt("width");
            int height = picture.getInt("height");
            String code = picture.getString("code");
            // Layer files kept from before (a false result) still belong to the picture.
            if (!AppUtils.saveLayeredImages(getContext(), id, width, height, code)
                    && !new java.io.File(getContext().getFilesDir(), "images/" + id + "_result.png").exists()) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("width", width);
            values.put("height", height);
            values.put("code", code);
            values.put("draw", "");
            values.put("paid", picture.getInt("paid"));
            values.put("recent", 1);
            values.put("date_time_create", picture.getString("date_time_create"));
            values.put("date_time_insert", now);
            rows.add(values);
        }
        if (!rows.isEmpty()) {
            resolver.bulkInsert(PictureContract.CONTENT_URI, rows.toArray(new ContentValues[0]));
        }
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // The delivered cursor is not closed: MainActivity restarts this loader for every load and
        // its grid adapter keeps reading the last cursor until the next one arrives.
        cursor = null;
    }
}
