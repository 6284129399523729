/*
 * Exercises the colouring screen end to end under Robolectric with native graphics. Pictures are
 * inserted into the images provider and their layer files written, and ColorActivity is opened
 * with the gallery's extras. Palette entries are clicked and cells tapped or dragged at computed
 * centres. Results are checked in the board's draw history, the stored row's draw column and the
 * saved foreground bitmap. Other tests cover pinch zoom and panning, landscape centring, the done,
 * reset, custom colour, rate and premium flows, and ad timing, which is steered by rewriting the
 * private resumeTime field.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;


import com.skydoves.colorpickerview.ColorPickerView;
import com.sun.net.httpserver.HttpServer;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.provider.DatabaseContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import app.imagegen.AppUtils;
import app.prefs.AppPrefs;
import database.PictureContract;

/** Colouring a picture: ColorActivity, ColorBoardView, ColorPaletteAdapter and ColorImageView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ColoringTest {
    /** 12 x 4 cells: colour 1 red (cells 0, 1), colour 2 blue (2, 3), cell 4 has nothing to paint. */
    static final String SMALL = "0;200.0.0|1;200.0.0|2;0.0.200|3;0.0.200|4;254.254.254";
    /**
     * Shared by touch and twoFingers, so every event of one gesture carries the time of its
     * ACTION_DOWN.
     */
    private long downTime;

    /**
     * Inserts a 12 x 4 picture row with an empty draw history and writes its layer images, so
     * ColorActivity finds both the row and the files. It then returns the launch intent.
     */
    static Intent picture(int id, String code, boolean paid) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("width", 12);
        values.put("height", 4);
        values.put("code", code);
        values.put("draw", "");
        values.put("paid", paid ? 1 : 0);
        values.put("recent", 1);
        // Inserted through the content resolver under the images URI, the same path PicturesLoader
        // uses, so the screen can look the row up by id.
        context.getContentResolver().insert(PictureContract.CONTENT_URI, values);
        AppUtils.saveLayeredImages(context, id, 12, 4, code);
        // As MainActivity's item click sends it.
        return new Intent(context, ColorActivity.class).putExtra("extra_id", id).putExtra("extra_type", paid);
    }

    /**
     * Builds and resumes the screen, waits until the palette has laid out children, then runs one
     * draw of the board before returning.
     */
    static ColorActivity open(Intent intent) {
        ColorActivity activity = Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
        RecyclerView palette = activity.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> palette.getChildCount() > 0);
        board(activity).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return activity;
    }

    static ColorBoardView board(ColorActivity activity) {
        return activity.findViewById(R.id.colorBoardView);
    }

    static void pick(ColorActivity activity, int position) {
        RecyclerView palette = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the palette rebinds
        // The palette item's click is what selects the colour, as a user's touch would.
        palette.findViewHolderForAdapterPosition(position).itemView.performClick();
        // An always-true condition, so this returns after waitFor's first check.
        TestSupport.waitFor(() -> true);
    }

    /**
     * Computes where a cell's centre falls when the 12 x 4 grid is scaled to fit and centred at
     * zoom 1. For a 1000 x 600 board, size = min(83.3, 150) = 83.3, the side margin is 0 and the
     * top margin is (600 - 333.3) / 2 = 133.3. Cell 13, at column 1 and row 1, then centres at
     * (125, 258.3).
     */
    static float[] center(ColorBoardView board, int cell) {
        float size = Math.min(board.getWidth() / 12f, board.getHeight() / 4f);
        return new float[]{(board.getWidth() - 12 * size) / 2 + (cell % 12 + 0.5f) * size,
                (board.getHeight() - 4 * size) / 2 + (cell / 12 + 0.5f) * size};
    }

    /**
     * Sends single-pointer events straight to the view. An ACTION_DOWN starts a new gesture time,
     * and later actions reuse it.
     */
    void touch(View view, int action, float[] at) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // The event is built with meta state 0 and dispatched directly to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
    }

    /**
     * Down and up at the same point with no delay between them, which the board handles as a
     * single-cell fill.
     */
    void tap(ColorBoardView board, int cell) {
        touch(board, MotionEvent.ACTION_DOWN, center(board, cell));
        touch(board, MotionEvent.ACTION_UP, center(board, cell));
    }

    /**
     * Reads the draw column of one stored row. The try-with-resources block closes the cursor.
     */
    static String drawColumn(int id) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(PictureContract.CONTENT_URI, null, "_id=?", new String[]{Integer.toString(id)}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex("draw"));
        }
    }

    /**
     * The foreground layer holds one pixel per cell, at column cell % 12 and row cell / 12. For
     * example, cell 13 is pixel (1, 1).
     */
    static int savedPixel(int id, int cell) {
        return AppUtils.loadBitmap(RuntimeEnvironment.getApplication(), id, "_foreground").getPixel(cell % 12, cell / 12);
    }

    @Test
    public void galleryPictureShowsBoardAndPalette() throws Exception {
        // This test follows the real gallery path, so it installs the startup providers and starts
        // the picture server itself, stopping it in finally.
        TestSupport.installStartupProviders();
        HttpServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = main.findViewById(R.id.recyclerView);
            TestSupport.waitFor(() -> grid.getChildCount() > 1);
            grid.getChildAt(1).performClick(); // the newest free picture
            // The item click starts ColorActivity. Its intent is taken from the gallery's queue of
            // started activities and opened unchanged.
            TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            ColorActivity activity = open(shadowOf(main).getNextStartedActivity());
            // A free gallery picture gets a banner and no premium panel.
            assertTrue(((ViewGroup) activity.findViewById(R.id.adPanel)).getChildCount() > 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.dataContainer).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.layoutPremium).getVisibility());
            RecyclerView palette = activity.findViewById(R.id.recyclerView);
            // The map holds one entry more than the numbered colours: with SMALL's two colours its
            // size is 3, as a later test asserts. Subtracting one gives the colour count.
            int colours = board(activity).getIdColorMap().size() - 1;
            // The palette adds two slots, the eraser at position 0 and the custom colour after the
            // last numbered colour. That slot's position equals getCustomColorId.
            assertEquals(colours + 2, palette.getAdapter().getItemCount());
            assertEquals(colours + 1, board(activity).getCustomColorId());
            for (int i = 1; i <= colours; i++) {
                View item = palette.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(Integer.toString(i), ((TextView) item.findViewById(R.id.textView)).getText().toString());
            }
            // Position 0 shows an icon instead of a number.
            View eraser = palette.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(View.VISIBLE, eraser.findViewById(R.id.iconView).getVisibility());
            assertEquals(View.GONE, eraser.findViewById(R.id.textView).getVisibility());
            TestSupport.screenshot(activity, "color_gallery.png");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tapDragAndEraseFillCellsAndAreSavedAtOnce() throws Exception {
        Intent intent = picture(21, SMALL, false);
        ColorActivity activity = open(intent);
        ColorBoardView board = board(activity);
        // Position 1 selects colour 1, which is red in SMALL.
        pick(activity, 1);
        tap(board, 0);
        // Each fill is written to the row and to the foreground file at once, while the screen is
        // still open.
        assertEquals("0;200.0.0", drawColumn(21));
        assertEquals(Color.rgb(200, 0, 0), savedPixel(21, 0));
        pick(activity, 2);
        tap(board, 1); // a wrong colour fills faintly
        // Faint means alpha 100 out of 255 in the saved layer.
        assertEquals(100, Color.alpha(savedPixel(21, 1)));
        pick(activity, 0);
        tap(board, 0); // the eraser
        // The erased pixel is fully transparent, which is 0 as an ARGB int.
        assertEquals(0, savedPixel(21, 0));
        pick(activity, 2);
        touch(board, MotionEvent.ACTION_DOWN, center(board, 2));
        // Holding past the long-press timeout before moving turns the gesture into a drag fill.
        // The moves over cells 2 and 3 then fill both with colour 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(board, MotionEvent.ACTION_MOVE, center(board, 2));
        touch(board, MotionEvent.ACTION_MOVE, center(board, 3));
        touch(board, MotionEvent.ACTION_UP, center(board, 3));
        // Entries are cell;r.g.b in fill order, and the eraser's fill is recorded as 255.255.255.
        String history = "0;200.0.0|1;0.0.200|0;255.255.255|2;0.0.200|3;0.0.200";
        assertEquals(history, board.getDrawHistory());
        assertEquals(history, drawColumn(21));
        TestSupport.screenshot(activity, "color_filled.png");
        activity.finish();

        // Reopening from the same intent replays the stored history. Cell 0 stays empty, cell 3 is
        // blue, and colour 2 counts as complete because cells 2 and 3 hold it.
        ColorBoardView reopened = board(open(intent));
        assertEquals(history, reopened.getDrawHistory());
        assertEquals(0, savedPixel(21, 0));
        assertEquals(Color.rgb(0, 0, 200), savedPixel(21, 3));
        assertTrue(reopened.getIsFinalMap().get(2));
    }

    /**
     * Builds a two-pointer touchscreen event whose fingers sit d pixels off the centre along each
     * axis, in opposite directions. Their distance is 2·d·√2, about 566 pixels for d = 200. It
     * reuses downTime from the last ACTION_DOWN.
     */
    MotionEvent twoFingers(int action, float cx, float cy, float d) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - d : cx + d;
            coords[i].y = i == 0 ? cy - d : cy + d;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void pinchZoomsAndDragPans() throws Exception {
        // A 12 x 4 picture whose 48 cells all take colour 1, so a tap on any cell fills it red.
        StringBuilder code = new StringBuilder("0;200.0.0");
        for (int cell = 1; cell < 48; cell++) {
            code.append('|').append(cell).append(";200.0.0");
        }
        ColorActivity activity = open(picture(22, code.toString(), false));
        ColorBoardView board = board(activity);
        pick(activity, 1);
        float cx = board.getWidth() / 2f;
        float cy = board.getHeight() / 2f;
        // The first finger goes down where the two-pointer events place pointer 0 for d = 200.
        touch(board, MotionEvent.ACTION_DOWN, new float[]{cx - 200, cy - 200});
        // Pointer index 1 goes down, shifted into the action's pointer-index bits.
        board.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 200));
        // The spread grows from d = 250 to 600 in steps of 50, eight moves in all, each after 10
        // ms of looper time.
        for (int d = 250; d <= 600; d += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Cleared before each move, so wasInvalidated reflects only that move.
            shadowOf(board).clearWasInvalidated();
            float before = board.zoom;
            board.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx, cy, d));
            // Each new zoom is drawn, the one held at the most too.
            assertTrue(board.zoom == before || shadowOf(board).wasInvalidated());
        }
        // Pointer 1 lifts at the widest spread.
        board.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 600));
        touch(board, MotionEvent.ACTION_UP, new float[]{cx - 600, cy - 600});
        assertEquals(2f, board.zoom, 0.01f); // this picture's most: 6 columns across
        // The pinch filled no cell.
        assertEquals("", board.getDrawHistory());
        TestSupport.screenshot(activity, "color_zoomed.png");

        // With the zoom centred, the board's middle is the corner between columns 5 and 6 and rows
        // 1 and 2. Half a cell right and up from it lands in column 6, row 1, which is cell 1 * 12
        // + 6 = 18.
        float scaled = board.getWidth() / 12f * board.zoom;
        float[] point = {cx + scaled / 2, cy - scaled / 2};
        touch(board, MotionEvent.ACTION_DOWN, point);
        touch(board, MotionEvent.ACTION_UP, point);
        assertEquals("18;200.0.0", board.getDrawHistory());
        // A drag two cells to the right, without a long press, pans instead of filling. The
        // picture moves two columns right under the fixed point, so the same screen point then
        // hits cell 16, which is 12 + 4.
        touch(board, MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        touch(board, MotionEvent.ACTION_MOVE, new float[]{cx + scaled, cy});
        touch(board, MotionEvent.ACTION_MOVE, new float[]{cx + 2 * scaled, cy});
        touch(board, MotionEvent.ACTION_UP, new float[]{cx + 2 * scaled, cy});
        touch(board, MotionEvent.ACTION_DOWN, point);
        touch(board, MotionEvent.ACTION_UP, point);
        assertEquals("18;200.0.0|16;200.0.0", board.getDrawHistory());
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeBoardIsCentredWhereTapsFillCells() throws Exception {
        ColorActivity activity = open(picture(23, SMALL, false));
        ColorBoardView board = board(activity);
        // The +land qualifier makes the board wider than tall, so center must account for side
        // margins as well as top ones.
        assertTrue(board.getWidth() > board.getHeight());
        pick(activity, 1);
        tap(board, 1);
        assertEquals("1;200.0.0", board.getDrawHistory());
        // Drawing the board into a full-size bitmap and reading the pixel at the computed centre
        // checks that drawing and tap hit-testing place the cell in the same spot.
        Bitmap drawn = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(drawn));
        float[] at = center(board, 1);
        assertEquals(Color.rgb(200, 0, 0), drawn.getPixel((int) at[0], (int) at[1]));
    }

    @Test
    public void pictureComesFromTheExtrasWhenTheProviderIsUnavailable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Removing the provider leaves the images URI unanswered, so the board must come from
        // extra_width, extra_height and extra_code. The layer files are still written beforehand.
        shadowOf(context.getPackageManager()).removeProvider(new ComponentName(context, DatabaseContentProvider.class));
        AppUtils.saveLayeredImages(context, 24, 12, 4, SMALL);
        Intent intent = new Intent(context, ColorActivity.class).putExtra("extra_id", 24)
                .putExtra("extra_width", 12).putExtra("extra_height", 4).putExtra("extra_code", SMALL);
        // SMALL's two colours plus the extra entry give three.
        assertEquals(3, board(open(intent)).getIdColorMap().size());
    }

    /** The ads' cool-down reads the wall clock (java.util.Date), which the test cannot advance. */
    static void resumedAgo(ColorActivity activity, long millis) throws Exception {
        // Sets resumeTime as though the screen resumed millis ago. In these tests 0 means just
        // resumed and 10000 is past the ad cool-down.
        Field resumeTime = ColorActivity.class.getDeclaredField("resumeTime");
        resumeTime.setAccessible(true);
        resumeTime.setLong(activity, System.currentTimeMillis() - millis);
    }

    /**
     * Renders a palette swatch and compares a pixel near the top-right of its inner square, which
     * is 80 % of the width and centred, with one just inside the square's bottom edge. For a
     * 100-pixel swatch the pixels are (82, 18) and (50, 88).
     */
    static boolean markedFinal(RecyclerView palette, int position) {
        ColorImageView swatch = palette.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
        Bitmap bitmap = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(bitmap));
        // The final mark is a filled circle on the swatch's top-right corner; otherwise a dashed outline.
        int size = swatch.getWidth();
        int square = (int) (size * 0.8f);
        int offset = (size - square) / 2;
        return bitmap.getPixel(size - offset - square / 10, offset + square / 10) != bitmap.getPixel(size / 2, size - offset - 2);
    }

    @Test
    public void lastColourOpensDoneDialogAndDoneOpensShapes() throws Exception {
        ColorActivity activity = open(picture(23, SMALL, false));
        ColorBoardView board = board(activity);
        RecyclerView palette = activity.findViewById(R.id.recyclerView);
        pick(activity, 1);
        tap(board, 0);
        tap(board, 1);
        TestSupport.waitFor(() -> true);
        // Both red cells are filled, so colour 1 is marked final and colour 2 is not, and no
        // dialog has opened yet.
        assertTrue(markedFinal(palette, 1));
        assertFalse(markedFinal(palette, 2));
        assertNull(ShadowDialog.getLatestDialog());
        pick(activity, 2);
        tap(board, 2);
        tap(board, 3);
        TestSupport.waitFor(() -> true);
        // Filling the last cell of the last colour opens the done dialog.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        TestSupport.screenshot(activity, "color_done.png");
        // Just resumed, so no interstitial runs and btn_2 opens the styles screen at once.
        resumedAgo(activity, 0);
        done.findViewById(R.id.btn_2).performClick();
        Intent shapes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShapeActivity.class.getName(), shapes.getComponent().getClassName());
        // The styles screen receives the full history and the picture's code and size in its
        // extras.
        assertEquals("0;200.0.0|1;200.0.0|2;0.0.200|3;0.0.200", shapes.getStringExtra("extra_draw"));
        assertTrue(shapes.getBooleanExtra("extra_done", false));
        assertEquals(SMALL, shapes.getStringExtra("extra_code"));
        assertEquals(12, shapes.getIntExtra("extra_width", 0));

        // Ten seconds after the resume the interstitial comes first; its end opens the styles screen.
        resumedAgo(activity, 10000);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Nothing starts until the interstitial ends, which idling the looper lets happen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShapeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetClearsPictureAndHistoryAfterRewardedAd() throws Exception {
        ColorActivity activity = open(picture(24, SMALL, false));
        ColorBoardView board = board(activity);
        pick(activity, 1);
        tap(board, 0);
        tap(board, 1);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_option_reset));
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reset.isShowing());
        reset.findViewById(R.id.btn_2).performClick();
        assertEquals("0;200.0.0|1;200.0.0", drawColumn(24)); // the ad runs first
        // Once the ad ends, the board history, the row, the foreground pixel and colour 1's final
        // flag are all cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", board.getDrawHistory());
        assertEquals("", drawColumn(24));
        assertEquals(0, savedPixel(24, 0));
        assertFalse(board.getIsFinalMap().get(1));
        // The board still fills with the colour picked before the reset.
        tap(board, 0);
        assertEquals("0;200.0.0", drawColumn(24));
    }

    /**
     * Searches the dialog's view tree depth-first for the first ColorPickerView and returns null
     * when there is none.
     */
    static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ColorPickerView found = findPicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void customSlotPicksPaletteOrCustomColour() throws Exception {
        // Colour 1 becomes pure red, so a picker colour can equal it exactly.
        ColorActivity activity = open(picture(25, SMALL.replace("200.0.0", "255.0.0"), false));
        ColorBoardView board = board(activity);
        for (int colour : new int[]{Color.rgb(255, 0, 0), Color.rgb(0, 255, 0)}) {
            // With SMALL's two colours, position 3 is the custom slot, and clicking it opens the
            // picker dialog.
            pick(activity, 3);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
            // The first pass picks red, which matches colour 1, and the second picks green, which
            // matches no colour.
            picker.selectByHsvColor(colour);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> true);
            tap(board, 0);
        }
        // Red is colour 1: the first tap fills cell 0 correctly; green goes under the custom id.
        assertEquals("0;255.0.0|0;0.255.0", board.getDrawHistory());
        assertEquals(Color.argb(100, 0, 255, 0), savedPixel(25, 0));
        // The wrong fill replaced the correct one, so colour 1 is no longer complete.
        assertFalse(board.getIsFinalMap().get(1));
    }

    @Test
    public void backRateDialogExitAdOrCloseAndSettings() throws Exception {
        Intent intent = picture(26, SMALL, false);
        ColorActivity activity = open(intent);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_option_settings));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings screen opens with category 101.
        assertEquals(101, settings.getIntExtra("extra_category", 0));
        resumedAgo(activity, 0);
        activity.getOnBackPressedDispatcher().onBackPressed(); // not complete, no ad yet: closes
        assertTrue(activity.isFinishing());

        activity = open(intent);
        resumedAgo(activity, 10000);
        activity.getOnBackPressedDispatcher().onBackPressed(); // the exit ad, then it closes
        // The exit ad holds back the close until the looper lets it finish.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = open(intent);
        pick(activity, 1);
        tap(board(activity), 0);
        tap(board(activity), 1);
        pick(activity, 2);
        tap(board(activity), 2);
        tap(board(activity), 3);
        // All four cells are filled correctly, which completes the picture and opens the done
        // dialog, dismissed here.
        ShadowDialog.getLatestDialog().dismiss();
        String[] buttons = {"rate", "feedback", "later"};
        int[] ids = {R.id.btn_1, R.id.btn_2, R.id.btn_3};
        for (int i = 0; i < 3; i++) {
            // Set before each reopen. The button pressed in the pass decides whether the flag
            // stays set, and only later keeps it.
            AppPrefs.getInstance(activity).setFlag("PREF_IS_RATE_DIALOG", true);
            activity = open(intent); // reopened complete
            activity.getOnBackPressedDispatcher().onBackPressed();
            AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(buttons[i], rate.isShowing());
            assertFalse(activity.isFinishing());
            rate.findViewById(ids[i]).performClick();
            assertFalse(rate.isShowing());
            // Rate opens a view intent ending with the package name, feedback opens SendActivity,
            // and later starts nothing and stores a remind time.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (i == 0) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertTrue(next.getDataString().endsWith(activity.getPackageName()));
            } else if (i == 1) {
                assertEquals(SendActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertNull(next);
                assertTrue(AppPrefs.getInstance(activity).getTimestamp("PREF_REMIND_RATE_INTERVAL") > 0);
            }
            assertEquals(i == 2, AppPrefs.getInstance(activity).getFlag("PREF_IS_RATE_DIALOG"));
        }
        activity.getOnBackPressedDispatcher().onBackPressed(); // shown once per screen
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidPictureShowsPremiumPanelWithRetryOverThePicture() throws Exception {
        // A paid picture opens with the premium panel over it. This run shows the error state,
        // with the retry button and the error text instead of the buy button.
        ColorActivity activity = open(picture(27, SMALL, true));
        for (int round = 0; round < 2; round++) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPremium).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPremiumTryAgain).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.btnPremium).getVisibility());
            assertEquals(activity.getString(R.string.wrong_error), ((TextView) activity.findViewById(R.id.moreInfoText)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.dataContainer).getVisibility());
            // The board is still loaded under the panel, holding SMALL's two colours.
            assertEquals(2, board(activity).getIsFinalMap().size());
            // The ad panel stays empty while the premium panel is shown.
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adPanel)).getChildCount());
            // Retrying returns the screen to the same state, which the second round checks.
            activity.findViewById(R.id.btnPremiumTryAgain).performClick();
            TestSupport.waitFor(() -> activity.findViewById(R.id.dataContainer).getVisibility() == View.VISIBLE);
        }
        TestSupport.screenshot(activity, "color_paid.png");
    }

    @Test
    public void onboardingPictureComesFromTheIntent() throws Exception {
        TestSupport.installStartupProviders();
        // The gallery is only created, and then the private openPresetColoring is invoked on it by
        // reflection.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Method preset = MainActivity.class.getDeclaredMethod("openPresetColoring");
        preset.setAccessible(true);
        preset.invoke(main);
        ColorActivity activity = open(shadowOf(main).getNextStartedActivity());
        ColorBoardView board = board(activity);
        // The preset picture has more than ten colours, and no background file is written for id
        // 1622.
        assertTrue(board.getIdColorMap().size() > 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPremium).getVisibility());
        assertFalse(new File(activity.getFilesDir(), "images/1622_background.png").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.screenshot(activity, "color_onboarding.png");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_close));
        assertTrue(activity.findViewById(R.id.btn_free).isShown());
        // The free button starts MainActivity and finishes this screen.
        activity.findViewById(R.id.btn_free).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The close item taken from the first screen's menu is passed to the screen reopened from
        // the same intent, which again starts MainActivity.
        activity = open(activity.getIntent());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_close));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
