/*
 * Renders a picture as a grid of cells inside a view. `configure` turns two pipe-separated strings
 * of "index;r.g.b" entries into two cell-to-color maps: painted cells in `fillColors` and
 * unpainted cells as gray in `grayColors`. It also loads the background and result bitmaps and the
 * shape drawables. The first `onDraw` after `configure` fits a square-cell grid into the view
 * once, centering it along the spare axis. `drawBoard` then picks by `currentShapeId` between
 * those bitmaps, an optional grid overlay, shadow circles or one tinted vector shape per cell.
 * `configure` must run before the view draws, since every paint, map and bitmap is created there.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.imagegen.AppUtils;
import app.prefs.AppPrefs;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShapeBoardView extends View {

    public interface CustomEventListener {
    }

    private Context context;

    private Paint paint;
    private Paint tintPaint;
    private Paint shadowPaint;
    private Paint bitmapPaint;
    private Paint gridPaint;

    /**
     * Painted cells, keyed by linear cell index (row * columns + column) with a packed RGB color
     * as value; filled from `fillData` and topped up by the 254 entries of `shapeData`.
     */
    private HashMap fillColors;
    /**
     * Cells that have an entry in `shapeData` but no entry in `fillColors`, each mapped to an
     * opaque gray whose three channels equal the luminance of its `shapeData` color.
     */
    private HashMap grayColors;

    /**
     * Shape id to Drawable; the ids match the values `drawBoard` accepts for `currentShapeId` from
     * 10 up.
     */
    private Map shapeDrawables;

    private Bitmap backgroundBitmap;
    private Bitmap resultBitmap;

    private int pictureId;

    private int columns;
    private int rows;

    private float cellSize;

    private float width;
    private float height;

    private float minSide;
    private float maxSide;

    private float offsetX;
    private float offsetY;

    private float gridWidth;
    private float gridHeight;
    private int currentShapeId;

    private RectF cellRect;
    private RectF boardRect;

    /**
     * False until `layoutAndDraw` has measured the view; `configure` clears it, so a reconfigured
     * board measures again on its next draw.
     */
    private boolean layoutReady;
    /**
     * When true, the background bitmap is drawn under the result and gray cells are drawn in shape
     * modes.
     */
    private boolean grayscaleEnabled;

    public ShapeBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        layoutAndDraw(canvas);
    }

    public void setCurrentShapeId(int shapeId) {
        this.currentShapeId = shapeId;

        invalidate();
    }

    public void setCustomEventListener(CustomEventListener eventListener) {

    }

    /**
     * Resets the board for a new picture and rebuilds every paint, map and bitmap;
     * `currentShapeId` returns to 0, the plain bitmap mode.
     */
    public void configure(int pictureId, int columns, int rows, String shapeData, String fillData) {

        grayscaleEnabled = AppPrefs.getInstance(context).isBackgroundEnabled();

        // Views skip `onDraw` by default when they have no background, so this flag is what lets
        // the board paint.
        setWillNotDraw(false);

        this.pictureId = pictureId;

        this.columns = columns;
        this.rows = rows;
        this.layoutReady = false;
        this.currentShapeId = 0;

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(0);
        // Stroke width 0 gives a one-pixel hairline whatever the canvas scale, and alpha 155 lets
        // the picture show through the lines.
        gridPaint.setColor(Color.argb(155, 255, 255, 255));

        bitmapPaint = new Paint();
        // With anti-alias and filtering off, the small picture bitmaps scale up into the board
        // rectangle with hard cell edges instead of blur.
        bitmapPaint.setAntiAlias(false);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(false);

        backgroundBitmap = AppUtils.loadBitmap(context, pictureId, "_background");
        resultBitmap = AppUtils.loadBitmap(context, pictureId, "_result");

        paint = new Paint();

        tintPaint = new Paint();
        tintPaint.setAntiAlias(true);
        tintPaint.setFilterBitmap(true);
        tintPaint.setDither(true);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setDither(true);

        fillColors = new HashMap();

        // An empty `fillData` leaves `fillColors` empty, so every cell in `shapeData` becomes gray
        // or white.
        if (!fillData.equals("")) {

            ArrayList fdList = new ArrayList(Arrays.asList(fillData.split("\\|")));

            for (int f = 0; f < fdList.size(); f++) {

                ArrayList rgbList = new ArrayList(Arrays.asList(((String) fdList.get(f)).split(";")));

                // Each entry reads "index;r.g.b", for example "23;200.10.10", which maps cell 23
                // to rgb(200,10,10).
                int ix = Integer.parseInt((String) rgbList.get(0));

                ArrayList rgbItems = new ArrayList(Arrays.asList(((String) rgbList.get(1)).split("\\.")));

                int r = Integer.parseInt((String) rgbItems.get(0));
                int g = Integer.parseInt((String) rgbItems.get(1));
                int b = Integer.parseInt((String) rgbItems.get(2));

                // Entries are applied in string order. An entry of 255.255.255 deletes an earlier
                // color for the same index, and an entry of 254.254.254 changes nothing here.
                if ((r == 254) && (g == 254) && (b == 254)) {

                } else if ((r == 255) && (g == 255) && (b == 255)) {
                    fillColors.remove(ix);
                } else {
                    fillColors.put(ix, Color.rgb(r, g, b));
                }

            }

        }

        // This loop must run after `fillColors` is built, because it checks that map to decide
        // whether a cell is painted.
        grayColors = new HashMap();

        {

            ArrayList codeEntries = new ArrayList(Arrays.asList(shapeData.split("\\|")));

            for (int f = 0; f < codeEntries.size(); f++) {

                ArrayList rgbList = new ArrayList(Arrays.asList(((String) codeEntries.get(f)).split(";")));

                int ix = Integer.parseInt((String) rgbList.get(0));

                ArrayList rgbItems = new ArrayList(Arrays.asList(((String) rgbList.get(1)).split("\\.")));

                int r = Integer.parseInt((String) rgbItems.get(0));
                int g = Integer.parseInt((String) rgbItems.get(1));
                int b = Integer.parseInt((String) rgbItems.get(2));

                // A 254.254.254 entry marks the cell as filled with white, so it is drawn tinted
                // white and never gray. Any other cell already in `fillColors` is skipped.
                if ((r == 254) && (g == 254) && (b == 254)) {

                    fillColors.put(ix, Color.WHITE);

                } else if (fillColors.get(ix) == null) {

                    int gray = AppUtils.luminance(r, g, b);
                    grayColors.put(ix, Color.rgb(gray, gray, gray));

                }
            }

        }

        // Ids 100 and 101 are plain shadow drawables loaded through Resources rather than
        // VectorDrawableCompat. `drawBoard` uses 100 as the light shadow and 101 as the dark
        // shadow.
        shapeDrawables = new HashMap();
        shapeDrawables.put(10, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_square_mini, null));
        shapeDrawables.put(11, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_square_mini_round, null));
        shapeDrawables.put(12, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_circle, null));
        shapeDrawables.put(13, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_circle_mini, null));
        shapeDrawables.put(14, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_heart, null));
        shapeDrawables.put(18, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_rhombus, null));
        shapeDrawables.put(19, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_octagram, null));
        shapeDrawables.put(20, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_hexagon, null));
        shapeDrawables.put(23, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_star, null));
        shapeDrawables.put(24, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_star_circle, null));
        shapeDrawables.put(25, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_close, null));
        shapeDrawables.put(27, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_cross_stitch, null));
        shapeDrawables.put(28, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_pearl_bead, null));
        shapeDrawables.put(29, VectorDrawableCompat.create(context.getResources(), R.drawable.shape_diamond, null));
        shapeDrawables.put(100, context.getResources().getDrawable(R.drawable.circle_shadow, null));
        shapeDrawables.put(101, context.getResources().getDrawable(R.drawable.circle_shadow_dark, null));

    }

    /**
     * Measures only on the first call after `configure`, so later changes to the view size do not
     * move the grid until `configure` runs again.
     */
    protected void layoutAndDraw(Canvas canvas) {

        if (!layoutReady) {

            width = getWidth();
            height = getHeight();

            boolean isLandscape = (width > height);

            minSide = isLandscape ? height : width;
            maxSide = isLandscape ? width : height;

            // Calculate the cell size and the offset...
            float cellWidth = width / columns;
            float cellHeight = height / rows;
            // Cells are square and sized by the tighter axis. Example: for a 1080 x 1920 view with
            // 20 columns and 30 rows, cellWidth is 54 and cellHeight is 64, so cellSize is 54 and
            // the grid is 1080 x 1620.
            cellSize = Math.min(cellWidth, cellHeight);

            // Calculate the dimensions of the grid...
            gridWidth = cellSize * columns;
            gridHeight = cellSize * rows;

            // The spare space goes on the looser axis and is split evenly. In the 1080 x 1920
            // example, offsetX is 0 and offsetY is (1920 - 1620) / 2 = 150.
            if (cellWidth < cellHeight) {
                offsetX = 0;
                offsetY = (height - gridHeight) / 2;
            } else {
                offsetX = (width - gridWidth) / 2;
                offsetY = 0;
            }

            // Only the width and height of this rectangle matter here. `drawBoard` moves it onto
            // each cell with `offsetTo`, which keeps that size.
            cellRect = new RectF();
            cellRect.left = 0;
            cellRect.right = cellSize;
            cellRect.bottom = cellSize;

            boardRect = new RectF();
            boardRect.left = 0;
            boardRect.top = 0;
            boardRect.right = columns * cellSize;
            boardRect.bottom = rows * cellSize;

            boardRect.offsetTo(offsetX, offsetY);

            layoutReady = true;

        }

        drawBoard(canvas);

    }

    /**
     * Re-reads the preference and redraws only when the value has changed, so calling it
     * repeatedly costs nothing extra.
     */
    public void refreshGrayscale() {

        boolean grayscalePref = AppPrefs.getInstance(context).isBackgroundEnabled();

        if (grayscaleEnabled != grayscalePref) {
            grayscaleEnabled = grayscalePref;
            invalidate();
        }

    }

    /**
     * Modes 0 and 1 draw the picture bitmaps, and 1 adds grid lines. Modes 100 and 101 draw the
     * bitmaps and then a shadow circle per cell. Every other id draws only tinted shapes, one per
     * cell.
     */
    public void drawBoard(Canvas canvas) {

        if ((currentShapeId == 0) || (currentShapeId == 1) || (currentShapeId == 100) || (currentShapeId == 101)) {

            if (grayscaleEnabled) canvas.drawBitmap(backgroundBitmap, null, boardRect, bitmapPaint);

            canvas.drawBitmap(resultBitmap, null, boardRect, bitmapPaint);

            if (currentShapeId == 1) {

                // Only interior lines are drawn (indices 1 to columns - 1), so the outer border of
                // the board gets no line.
                for (int columnNdx = 1; columnNdx < columns; columnNdx++) {

                    float y0 = offsetY;
                    float x0 = offsetX + columnNdx * cellSize;
                    float y1 = offsetY + rows * cellSize;
                    float x1 = x0;

                    canvas.drawLine(x0, y0, x1, y1, gridPaint);

                }

                for (int rowNdx = 1; rowNdx < rows; rowNdx++) {

                    float x0 = offsetX;
                    float y0 = offsetY + rowNdx * cellSize;
                    float x1 = offsetX + columns * cellSize;
                    float y1 = y0;

                    canvas.drawLine(x0, y0, x1, y1, gridPaint);

                }

            }

        }

        if ((currentShapeId != 0) && (currentShapeId != 1)) {

            Bitmap shapeBitmap;

            Bitmap shapeBitmapLight = null;
            Bitmap shapeBitmapDark = null;

            // Both shadow bitmaps are built whichever of 100 or 101 is chosen, because each cell
            // picks light or dark from its own color.
            if ((currentShapeId == 100) || (currentShapeId == 101)) {

                Drawable newDrawable100 = (Drawable) shapeDrawables.get(100);

                Bitmap bitmap100 = Bitmap.createBitmap(newDrawable100.getIntrinsicWidth(), newDrawable100.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas100 = new Canvas(bitmap100);
                newDrawable100.setBounds(0, 0, canvas100.getWidth(), canvas100.getHeight());
                newDrawable100.draw(canvas100);

                // Each draw rasterizes the drawable at its intrinsic size and then scales it to
                // the cell. The cast truncates, so a cellSize of 54.7 gives a 54-pixel bitmap,
                // which `drawBitmap` then stretches into `cellRect`.
                shapeBitmapLight = Bitmap.createScaledBitmap(bitmap100, (int) cellSize, (int) cellSize, true);

                Drawable newDrawable101 = (Drawable) shapeDrawables.get(101);

                Bitmap bitmap101 = Bitmap.createBitmap(newDrawable101.getIntrinsicWidth(), newDrawable101.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas101 = new Canvas(bitmap101);
                newDrawable101.setBounds(0, 0, canvas101.getWidth(), canvas101.getHeight());
                newDrawable101.draw(canvas101);

                shapeBitmapDark = Bitmap.createScaledBitmap(bitmap101, (int) cellSize, (int) cellSize, true);

                shapeBitmap = null;

            } else {

                // A `currentShapeId` must be one of the keys put in `shapeDrawables` in
                // `configure`; the drawable is rasterized on every call to `drawBoard`.
                Drawable newDrawable = (Drawable) shapeDrawables.get(currentShapeId);

                Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas shapeCanvas = new Canvas(bitmap);
                newDrawable.setBounds(0, 0, shapeCanvas.getWidth(), shapeCanvas.getHeight());
                newDrawable.draw(shapeCanvas);

                shapeBitmap = Bitmap.createScaledBitmap(bitmap, (int) cellSize, (int) cellSize, true);

            }

            Iterator fillIterator = fillColors.entrySet().iterator();

            while (fillIterator.hasNext()) {

                Map.Entry pair = (Map.Entry) fillIterator.next();

                int index = (int) pair.getKey();
                int color = (int) pair.getValue();

                // Integer division already floors non-negative indices. Example: with 10 columns,
                // index 23 gives row 2 and column 3.
                int row = (int) Math.floor(index / columns);
                int column = index - row * columns;

                cellRect.offsetTo(offsetX + column * cellSize, offsetY + row * cellSize);

                if ((currentShapeId == 100) || (currentShapeId == 101)) {

                    int luminance = AppUtils.luminance(Color.red(color), Color.green(color), Color.blue(color));

                    // A cell whose luminance is 71 or less gets the dark shadow, and any brighter
                    // cell gets the light one; the gray loop below applies the same cut.
                    if (luminance <= 71) {

                        canvas.drawBitmap(shapeBitmapDark, null, cellRect, shadowPaint);

                    } else {

                        canvas.drawBitmap(shapeBitmapLight, null, cellRect, shadowPaint);

                    }

                } else {

                    // SRC_IN keeps the shape's alpha but replaces its pixels with the cell color,
                    // so one white shape bitmap serves every color. The filter is replaced for
                    // each cell.
                    tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

                    canvas.drawBitmap(shapeBitmap, null, cellRect, tintPaint);
                }

            }

            // Gray cells are drawn after the painted ones, but the two maps never share an index,
            // so neither set overdraws the other.
            if (grayscaleEnabled) {

                Iterator grayIterator = grayColors.entrySet().iterator();

                while (grayIterator.hasNext()) {

                    Map.Entry pair = (Map.Entry) grayIterator.next();

                    int index = (int) pair.getKey();
                    int color = (int) pair.getValue();

                    int row = (int) Math.floor(index / columns);
                    int column = index - row * columns;

                    cellRect.offsetTo(offsetX + column * cellSize, offsetY + row * cellSize);

                    if ((currentShapeId == 100) || (currentShapeId == 101)) {

                        // Gray cells carry their luminance in every channel
                        if (Color.red(color) < 72) {

                            canvas.drawBitmap(shapeBitmapDark, null, cellRect, shadowPaint);

                        } else {

                            canvas.drawBitmap(shapeBitmapLight, null, cellRect, shadowPaint);

                        }

                    } else {

                        tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

                        canvas.drawBitmap(shapeBitmap, null, cellRect, tintPaint);

                    }

                }

            }

        }

    }

}
