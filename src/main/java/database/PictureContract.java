package database;

import android.net.Uri;

/**
 * Names of the pictures content provider: its authority, the images collection URI and the
 * columns of the images table.
 */
public final class PictureContract {

    public static final String AUTHORITY =
            "com.x32.pixel.color.number.coloring.book.halloween.scary.horror.provider.ContractClass";

    public static final String PATH = "images";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);

    public static final String[] COLUMNS = {
            "_id", "width", "height", "code", "draw", "paid", "recent", "date_time_create", "date_time_insert"
    };

    private PictureContract() {
    }
}
