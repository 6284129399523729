/*
 * Tests the path from a finished picture through ShapeActivity (styles) to ShareActivity
 * (sharing), and the rate dialog offered on back. setUp reads picture 10 from stubs/pictures.tsv,
 * stores it through the picture content provider and builds its layered images. colourAndTapDone
 * opens the picture in ColorActivity, fills its first cells with their palette colours and taps
 * done, returning the intent that ShapeActivity is started with. Most checks sample pixels:
 * pixel() redraws ShapeBoardView into a bitmap and maps a cell index plus a fraction of the cell
 * to a coordinate, using the board's centred square-cell layout. Rate-dialog state lives in shared
 * preferences, so within a test the order of steps decides what each back press shows.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.imagegen.AppUtils;
import app.prefs.AppPrefs;
import database.PictureContract;

/** Styles (ShapeActivity) and sharing (ShareActivity), reached from a coloured picture's done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StylesShareTest {
    private static final int ID = 10; // the candle of stubs/pictures.tsv, 12 x 15 cells
    private static final int YELLOW = Color.rgb(255, 220, 70); // cell 6, the first of the code
    private static final int LAST_CELL = 178; // 110.80.50, grey 85 while unfilled
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The '|'-separated entries of column 6, each "index;r.g.b", in the order colourAndTapDone
     * fills them.
     */
    private String[] cells;
    /**
     * Grid size, from columns 4 and 5 of the picture's line.
     */
    private int columns;
    private int rows;

    @Before
    public void setUp() throws Exception {
        TestSupport.installStartupProviders();
        String[] row = null;
        for (String line : Files.readAllLines(Paths.get("stubs/pictures.tsv"))) {
            // A line counts only when "10" is followed by a tab, so id 100 cannot match; if
            // several lines match, the last one wins.
            if (line.startsWith(ID + "\t")) row = line.split("\t");
        }
        columns = Integer.parseInt(row[4]);
        rows = Integer.parseInt(row[5]);
        cells = row[6].split("\\|");
        // As PicturesLoader stores a picture from the server.
        ContentValues values = new ContentValues();
        // The stored width and height are the cell counts; "draw" is empty because nothing is
        // coloured yet.
        values.put("_id", ID); values.put("width", columns); values.put("height", rows);
        values.put("code", row[6]); values.put("draw", ""); values.put("paid", 0); values.put("recent", 1);
        values.put("date_time_create", row[2]); values.put("date_time_insert", AppUtils.getCurrentTimestamp());
        app.getContentResolver().insert(PictureContract.CONTENT_URI, values);
        // The layered images must exist before any screen opens the picture.
        assertTrue(AppUtils.saveLayeredImages(app, ID, columns, rows, row[6]));
    }

    /** Opens the picture as the gallery does, colours its first cells with their colours, taps done. */
    private Intent colourAndTapDone(int count) {
        Intent open = new Intent(app, ColorActivity.class).putExtra("extra_id", ID).putExtra("extra_type", false);
        ColorActivity color = Robolectric.buildActivity(ColorActivity.class, open).setup().get();
        View data = color.findViewById(R.id.dataContainer);
        // The data container turns visible only once the picture has loaded.
        TestSupport.waitFor(() -> data.getVisibility() == View.VISIBLE);
        ColorBoardView board = color.findViewById(R.id.colorBoardView);
        for (int i = 0; i < count; i++) {
            String[] p = cells[i].split(";");
            String[] rgb = p[1].split("\\.");
            // For example, "255.220.70" becomes Color.rgb(255, 220, 70), which is YELLOW.
            int c = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
            for (Map.Entry<Integer, Integer> e : board.getIdColorMap().entrySet()) {
                // Colour id 0 is never picked. Each id whose colour matches becomes current in
                // turn, so the last match wins.
                if (e.getKey() != 0 && e.getValue() == c) board.setCurrentColorId(e.getKey());
            }
            // The cell is filled with whichever colour id is current.
            board.fillCell(Integer.parseInt(p[0]));
        }
        shadowOf(color).clickMenuItem(R.id.action_done);
        return nextStarted(color);
    }

    private static Intent nextStarted(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found while polling.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends BaseActivity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Serves both ShapeActivity and ShareActivity, since both have a dataContainer that
        // becomes visible once loaded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        View data = controller.get().findViewById(R.id.dataContainer);
        TestSupport.waitFor(() -> data.getVisibility() == View.VISIBLE);
        return controller;
    }

    private static void pickShape(ShapeActivity styles, int position) {
        RecyclerView list = styles.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the position
        // must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Advancing the main looper by 450 ms lets work posted with a delay after the pick run
        // before pixels are sampled.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
    }

    /** The board drawn alone; returns the pixel at (fx, fy) inside a cell, laid out as the view does. */
    private int pixel(ShapeBoardView board, int cell, float fx, float fy) {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        // Cells are square, sized by the tighter axis. With a 1200 x 1500 board and 12 x 15 cells,
        // size = min(100, 100) = 100, both margins are 0, and cell 6 at (0.5, 0.5) is pixel (650,
        // 50).
        float size = Math.min((float) board.getWidth() / columns, (float) board.getHeight() / rows);
        float left = (board.getWidth() - size * columns) / 2;
        float top = (board.getHeight() - size * rows) / 2;
        // The column is the cell modulo columns and the row is the cell divided by columns: cell
        // 178 is column 10 of row 14, the last row.
        return bitmap.getPixel((int) (left + (cell % columns + fx) * size), (int) (top + (cell / columns + fy) * size));
    }

    /** Whether the list item at this position is tinted with this colour. */
    private static boolean marked(ShapeActivity styles, int position, int color) {
        RecyclerView list = styles.findViewById(R.id.recyclerView);
        ImageView shape = list.getChildAt(position).findViewById(R.id.shapeView);
        // PorterDuffColorFilter equality compares colour and mode, so this checks the exact SRC_IN
        // tint.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN).equals(shape.getColorFilter());
    }

    @Test
    public void doneOnAColouredPictureShowsItsBoardAfterTheBanner() throws Exception {
        // Colours every cell of the code before done.
        Intent intent = colourAndTapDone(cells.length);
        assertEquals(ShapeActivity.class.getName(), intent.getComponent().getClassName());
        // A finished picture reaches the styles screen with extra_done true.
        assertTrue(intent.getBooleanExtra("extra_done", false));
        ShapeActivity styles = open(ShapeActivity.class, intent).get();
        // The ad panel holds exactly one child, the banner.
        assertEquals(1, ((RelativeLayout) styles.findViewById(R.id.adPanel)).getChildCount());
        ShapeBoardView board = styles.findViewById(R.id.shapeBoardView);
        // In the plain square, yellow reaches into the cell's corner at 5%.
        assertEquals(YELLOW, pixel(board, 6, 0.05f, 0.05f));
        // Every shape is listed, the chosen one (the plain square) in the accent colour.
        assertEquals(15, ((RecyclerView) styles.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(marked(styles, 0, styles.accentColor) && marked(styles, 1, styles.secondaryTextColor));
        TestSupport.screenshot(styles, "styles.png");
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeBoardIsCentredAndWhole() throws Exception {
        ShapeActivity styles = open(ShapeActivity.class, colourAndTapDone(cells.length)).get();
        ShapeBoardView board = styles.findViewById(R.id.shapeBoardView);
        // In landscape the board is wider than tall, so the side margins are the ones that are not
        // zero.
        assertTrue(board.getWidth() > board.getHeight());
        assertEquals(YELLOW, pixel(board, 6, 0.5f, 0.5f));
        // The last cell drawn in its own colour shows the board is whole and not clipped.
        assertEquals(Color.rgb(110, 80, 50), pixel(board, LAST_CELL, 0.5f, 0.5f));
    }

    @Test
    public void pickingAShapeRedrawsEveryFilledCellInIt() throws Exception {
        ShapeActivity styles = open(ShapeActivity.class, colourAndTapDone(cells.length)).get();
        ShapeBoardView board = styles.findViewById(R.id.shapeBoardView);
        // The left edge of cell 7 in the plain shape, kept to compare against the grid shape.
        int plainEdge = pixel(board, 7, 0, 0.5f);
        pickShape(styles, 1); // 1: the plain picture with a grid
        assertNotEquals(plainEdge, pixel(board, 7, 0, 0.5f));
        assertEquals(YELLOW, pixel(board, 6, 0.5f, 0.5f));
        pickShape(styles, 2); // 100: the picture under shadows
        // Under shadows the centre of cell 6 changes while its corner stays yellow.
        assertNotEquals(YELLOW, pixel(board, 6, 0.5f, 0.5f));
        assertEquals(YELLOW, pixel(board, 6, 0.02f, 0.02f));
        pickShape(styles, 5); // 12: circles tinted with each cell's colour, nothing in the corners
        assertEquals(YELLOW, pixel(board, 6, 0.5f, 0.5f));
        // Circles leave cell corners transparent (0) while the centre stays yellow.
        assertEquals(0, pixel(board, 6, 0.02f, 0.02f));
        // The accent tint has moved from row 0 to row 5.
        assertTrue(marked(styles, 5, styles.accentColor) && marked(styles, 0, styles.secondaryTextColor));
        TestSupport.screenshot(styles, "styles_circles.png");
    }

    @Test
    public void backgroundSwitchShowsGreyCellsAndIsRememberedAndSetFromSettings() throws Exception {
        // Only 10 cells are coloured, so LAST_CELL stays unfilled and shows as grey 85 while the
        // background is on.
        ActivityController<ShapeActivity> controller = open(ShapeActivity.class, colourAndTapDone(10));
        ShapeActivity styles = controller.get();
        ShapeBoardView board = styles.findViewById(R.id.shapeBoardView);
        SwitchCompat display = styles.findViewById(R.id.switchDisplay);
        assertTrue(display.isChecked());
        assertEquals(Color.rgb(85, 85, 85), pixel(board, LAST_CELL, 0.5f, 0.5f));
        display.performClick();
        assertFalse(AppPrefs.getInstance(styles).isBackgroundEnabled());
        // With the background off, the unfilled cell is transparent and coloured cells are
        // unchanged.
        assertEquals(0, pixel(board, LAST_CELL, 0.5f, 0.5f));
        assertEquals(YELLOW, pixel(board, 6, 0.5f, 0.5f));
        TestSupport.screenshot(styles, "styles_no_background.png");

        shadowOf(styles).clickMenuItem(R.id.action_option_settings);
        Intent settings = nextStarted(styles);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings from the styles screen opens the share category, 102, where the background
        // switch lives.
        assertEquals(102, settings.getIntExtra("extra_category", 0));
        // Pausing here and resuming after the settings change makes the switch and board be
        // rebuilt from the new preference.
        controller.pause();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceFragmentCompat fragment = null;
        // The last fragment the manager lists is the one used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) fragment = (PreferenceFragmentCompat) f;
        // The click turns the background preference back on.
        fragment.findPreference("PREF_BACKGROUND_ENABLE").performClick();
        controller.resume();
        assertTrue(display.isChecked());
        assertEquals(Color.rgb(85, 85, 85), pixel(board, LAST_CELL, 0.5f, 0.5f));
    }

    @Test
    public void doneSavesTheBoardAndOpensSharingWithIdDoneFlagAndShape() throws Exception {
        ShapeActivity styles = open(ShapeActivity.class, colourAndTapDone(cells.length)).get();
        pickShape(styles, 5);
        shadowOf(styles).clickMenuItem(R.id.action_done);
        Intent share = nextStarted(styles);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ID, share.getIntExtra("extra_id", 0));
        assertTrue(share.getBooleanExtra("extra_done", false));
        // List position 5 is shape 12, the circles.
        assertEquals(12, share.getIntExtra("extra_shape", 0));
        // The board is saved as images/10_share.png under the files directory, at the board's
        // pixel width.
        Bitmap saved = BitmapFactory.decodeFile(new File(styles.getFilesDir(), "images/" + ID + "_share.png").getPath());
        assertEquals(styles.findViewById(R.id.shapeBoardView).getWidth(), saved.getWidth());
    }

    @Test
    public void shareButtonAndMenuOpenTheChooserWithTheImageNameAndLink() throws Exception {
        ShapeActivity styles = open(ShapeActivity.class, colourAndTapDone(cells.length)).get();
        shadowOf(styles).clickMenuItem(R.id.action_done);
        ShareActivity share = open(ShareActivity.class, nextStarted(styles)).get();
        ImageView image = share.findViewById(R.id.imageView);
        // The share screen shows the saved board at its own size.
        assertEquals(styles.findViewById(R.id.shapeBoardView).getWidth(), image.getDrawable().getIntrinsicWidth());
        TestSupport.screenshot(share, "share.png");

        share.findViewById(R.id.btnShare).performClick();
        // Advancing the main looper by 300 ms lets the delayed work after the tap run before the
        // chooser is looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String name = share.getString(R.string.app_name_halloween);
        assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the app name, a newline, then the store page link ending in the package
        // name.
        assertEquals(name + "\nhttps://play.google.com/store/apps/details?id=" + share.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.x32.pixel.color.number.coloring.book.halloween.scary.horror.FileProvider", uri.getAuthority());
        // The URI's last segment is a real file directly under the files directory.
        assertTrue(new File(share.getFilesDir(), uri.getLastPathSegment()).isFile());
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            // The shared stream decodes to the same width as the shown image.
            assertEquals(image.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }

        shadowOf(share).clickMenuItem(R.id.action_share);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The share menu item opens the chooser just as the button does.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(share).getAction());
    }

    @Test
    public void sharedPngHoldsTheWholePictureAsTheShareScreenShowsIt() throws Exception {
        ShapeActivity styles = open(ShapeActivity.class, colourAndTapDone(cells.length)).get();
        shadowOf(styles).clickMenuItem(R.id.action_done);
        ShareActivity share = open(ShareActivity.class, nextStarted(styles)).get();
        share.findViewById(R.id.btnShare).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Uri uri = nextStarted(share).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared;
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            shared = BitmapFactory.decodeStream(in);
        }
        // The board's size, and the right-most coloured cell (110.80.50) where the board drew it.
        View board = styles.findViewById(R.id.shapeBoardView);
        // Compared as one "WxH" string, so a mismatch reports both sizes.
        assertEquals(board.getWidth() + "x" + board.getHeight(), shared.getWidth() + "x" + shared.getHeight());
        float size = Math.min((float) shared.getWidth() / columns, (float) shared.getHeight() / rows);
        int x = (int) ((shared.getWidth() - size * columns) / 2 + (LAST_CELL % columns + 0.5f) * size);
        // The same layout arithmetic as pixel(), applied to the shared bitmap instead of the live
        // board.
        int y = (int) ((shared.getHeight() - size * rows) / 2 + (LAST_CELL / columns + 0.5f) * size);
        assertEquals(Color.rgb(110, 80, 50), shared.getPixel(x, y));
        // What the ImageView shows, on the white that the PNG is filled with.
        View image = share.findViewById(R.id.imageView);
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        // The canvas is painted white first, matching the white the PNG is filled with.
        canvas.drawColor(Color.WHITE);
        image.draw(canvas);
        // sameAs compares size, config and every pixel.
        assertTrue(shown.sameAs(shared));
    }

    private static Dialog pressBack(BaseActivity activity) {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog latest = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps reporting older dialogs, so only a new, showing dialog counts;
        // otherwise the result is null.
        return latest != before && latest != null && latest.isShowing() ? latest : null;
    }

    @Test
    public void backShowsTheRateDialogOncePerScreenForADonePicture() throws Exception {
        ShapeActivity styles = open(ShapeActivity.class, colourAndTapDone(cells.length)).get();
        Dialog rate = pressBack(styles);
        // The first back press shows the dialog instead of finishing.
        assertFalse(styles.isFinishing());
        assertEquals("Rate", ((Button) rate.findViewById(R.id.btn_1)).getText().toString());
        assertEquals("Send feedback", ((Button) rate.findViewById(R.id.btn_2)).getText().toString());
        assertEquals("Later", ((Button) rate.findViewById(R.id.btn_3)).getText().toString());
        rate.dismiss();
        // The second back press on the same screen shows no dialog and finishes.
        assertEquals(null, pressBack(styles));
        assertTrue(styles.isFinishing());

        shadowOf(styles).clickMenuItem(R.id.action_done);
        ShareActivity share = open(ShareActivity.class, nextStarted(styles)).get();
        // The share screen offers the dialog again, since it is limited to once per screen.
        rate = pressBack(share);
        assertFalse(share.isFinishing());
        rate.findViewById(R.id.btn_3).performClick(); // later: asks again a day later
        assertFalse(rate.isShowing());
        // "Later" stores a non-zero reminder timestamp and the dialog is no longer due.
        assertTrue(AppPrefs.getInstance(share).getTimestamp("PREF_REMIND_RATE_INTERVAL") > 0);
        assertFalse(AppPrefs.getInstance(share).isRateDialogDue());
        assertEquals(null, pressBack(share));
        assertTrue(share.isFinishing());
    }

    /** ShareActivity built with the extras ShapeActivity sends. */
    private ShareActivity share(boolean done) {
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("extra_id", ID).putExtra("extra_done", done).putExtra("extra_shape", 0);
        return open(ShareActivity.class, intent).get();
    }

    @Test
    public void rateDialogRulesAndButtons() throws Exception {
        ShareActivity notDone = share(false);
        // A picture that is not done gets no dialog, and back finishes at once.
        assertEquals(null, pressBack(notDone));
        assertTrue(notDone.isFinishing());
        // A day after "later" the third button is "no", which turns the dialog off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("PREF_REMIND_RATE_INTERVAL", 1L).commit();
        Dialog rate = pressBack(share(true));
        assertEquals("No, thanks", ((Button) rate.findViewById(R.id.btn_3)).getText().toString());
        rate.findViewById(R.id.btn_3).performClick();
        // After "No, thanks" the dialog is off and back shows nothing.
        assertEquals(null, pressBack(share(true)));
        // Feedback opens the report screen, rate the store page; both turn the dialog off.
        AppPrefs.getInstance(app).setFlag("PREF_IS_RATE_DIALOG", true);
        ShareActivity feedback = share(true);
        pressBack(feedback).findViewById(R.id.btn_2).performClick();
        Intent send = shadowOf(feedback).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        // Feedback opens the report screen for this picture's id.
        assertEquals(ID, send.getIntExtra("extra_id", 0));
        assertFalse(AppPrefs.getInstance(app).isRateDialogDue());
        AppPrefs.getInstance(app).setFlag("PREF_IS_RATE_DIALOG", true);
        ShareActivity store = share(true);
        pressBack(store).findViewById(R.id.btn_1).performClick();
        // Rate opens the market: URI for the package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(store).getNextStartedActivity().getData());
        assertFalse(AppPrefs.getInstance(app).isRateDialogDue());
        // Offline: no dialog.
        AppPrefs.getInstance(app).setFlag("PREF_IS_RATE_DIALOG", true);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, no dialog appears even though the flag makes it due.
        shadowOf(network).setActiveNetworkInfo(null);
        ShareActivity offline = share(true);
        assertEquals(null, pressBack(offline));
        assertTrue(offline.isFinishing());
    }
}
