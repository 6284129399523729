/*
 * Shows a paint-by-number grid that the user zooms, pans and colours cell by cell, and keeps the
 * board's progress on storage. initialize must run before the first draw or touch: it turns the
 * cell colour string into palette ids, replays the saved draw string into filledCells and the
 * per-colour counts, and loads three bitmaps for the picture. Touches become a tap, a pan, a pinch
 * or a long-press swipe. Taps and swipes reach fillCell through selectCellAt, which records the
 * step, paints one pixel per cell into the foreground and result bitmaps via paintCell, then saves
 * both bitmaps and the history. onDraw lays out the grid once from the view size, clamps the pan,
 * and draws the background, highlights, borders, numbers and foreground under one pan and zoom
 * transform, fading each layer by zoom.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.prefs.AppPrefs;
import database.PictureContract;
import app.imagegen.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ColorBoardView extends View {

    /**
     * Reports a palette id whose count of correctly filled cells has just reached its total
     * (increment true) or has just dropped below it (increment false).
     */
    public interface FinalColorListener {
        void onFinalColor(int id, boolean increment);
    }

    private Paint clearPaint;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint highlightPaint;
    private Paint numberPaint;
    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;
    private Bitmap resultBitmap;
    private Bitmap foregroundBitmapOriginal;
    private Bitmap resultBitmapOriginal;
    /**
     * Palette id to colour. Id 0 is white and acts as the eraser; parsed colours take ids from 1
     * upward in order of first appearance.
     */
    private Map colorById;
    private int currentColorId;
    /**
     * Cell index (row * columns + col) to the palette id the cell should get; cells given
     * 254.254.254 have no entry and cannot be filled.
     */
    private Map cellColorIds;
    /**
     * Cell index to the palette id now painted there, right or wrong; erased cells are removed.
     */
    private HashMap filledCells;
    /**
     * A 1x1 rectangle moved onto the pixel for the cell being painted, as the bitmaps are drawn
     * with one pixel per cell.
     */
    private Rect sourceRect;
    /**
     * Every fill as cellId;r.g.b with entries joined by '|', the same format initialize replays.
     */
    private StringBuilder drawHistory;
    /**
     * Number of cells whose target is each palette id; fixed after initialize.
     */
    private Map totalCellsByColor;
    /**
     * Per palette id, the number of cells holding their correct colour; ids with none may have no
     * entry.
     */
    private Map filledCountByColor;
    private FinalColorListener finalColorListener;
    private int columns;
    private int rows;
    private float availableWidth;
    private float availableHeight;
    /**
     * Scale applied about the view centre; the scale listener keeps it between minZoom and
     * maxZoom.
     */
    protected float zoom = 1.0F;
    protected float maxZoom;
    /**
     * Zoom levels set in drawBoard. The background is gone by backgroundFadeEnd, highlights and
     * borders fade in between highlightFadeStart and highlightFadeEnd, and numbers between
     * numberVisibleStart and numberVisibleEnd.
     */
    protected float backgroundFadeEnd;
    protected float highlightFadeStart;
    protected float highlightFadeEnd;
    protected float numberVisibleStart;
    protected float numberVisibleEnd;
    /**
     * Each scale is 255 divided by the width of its zoom range, so alpha reaches 0 or 255 exactly
     * at the range ends.
     */
    protected float backgroundAlphaScale;
    protected float highlightAlphaScale;
    protected float numberVisibleAlphaScale;
    /**
     * Id for fills whose colour is not in the parsed palette; it is one past the last parsed id.
     */
    private int customColorId;
    private Typeface numberTypeface;
    /**
     * Number bitmap for palette id n is stored at index n - 1.
     */
    private ArrayList numberBitmaps;
    /**
     * Last id passed to setCurrentColorId; used only to skip redraws when the id does not change.
     */
    private int lastColorId;
    private int pictureId;
    private RectF canvasRect;
    private RectF cellRect;
    private float lastTouchX;
    private float lastTouchY;
    private float panX;
    private float panY;
    private float viewWidth;
    private float viewHeight;
    /**
     * Cell index last painted during a swipe, or -1 before the first move after a long press.
     */
    private int lastTouchedIndex;
    /**
     * Unscaled position and size of the grid; the grid fills the tighter dimension and is centred
     * along the other.
     */
    private float gridOffsetX, gridOffsetY, gridWidthPx, gridHeightPx;
    private float downX;
    private float downY;
    /**
     * Set once a touch has travelled more than 20 px from its down point; it turns the gesture
     * into a drag.
     */
    protected boolean moved;
    private float cellSize;
    /**
     * False until the first draw has computed cell size, fade zooms and rectangles from the view
     * size.
     */
    private boolean layoutReady;
    private ScaleGestureDetector scaleDetector;
    private Context context;
    private SoundPool soundPool;
    private int coloringSoundId, eraseSoundId, doneSoundId;
    private boolean soundEnabled;
    private boolean hapticEnabled;
    // Variables pour savoir si un pointeur est actif et si l'on suit une "scale" ou un swipe
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Set by the long-press callback; while set, moves paint cells instead of panning.
     */
    private boolean longPressed;
    private boolean gestureHandled;
    private boolean scaleHandled;

    protected float minZoom;
    /**
     * True from ACTION_DOWN until a pinch, a swipe step or ACTION_UP clears it. Several sounds and
     * vibrations only play while it is set.
     */
    protected boolean touching = false;
    protected boolean panStarted;
    /**
     * True only while a tap's selectCellAt call runs.
     */
    protected boolean tapInProgress = false;

    /**
     * A long press paints the cell under the down point and switches the following moves to swipe
     * painting.
     */
    final GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    Log.d("LOG_COLOR", "Longpress detected");
                    ColorBoardView.this.selectCellAt(downX, downY);
                    longPressed = true;
                }
            });

    public ColorBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sets up paints, bitmaps, palette and progress for one picture. cellColors and drawString are
     * both lists of cellId;red.green.blue entries joined by '|', and drawString may be empty.
     */
    public void initialize(int pictureId, int columns, int rows, String cellColors, String drawString) {
        this.pictureId = pictureId;
        moved = false;
        panStarted = false;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        minZoom = 1f;
        this.columns = columns;
        this.rows = rows;

        numberTypeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.custom_font_bold));
        layoutReady = false;

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.color_background_border));
        borderPaint.setAntiAlias(false);

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeWidth(0);
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.color_background_current));
        highlightPaint.setAntiAlias(false);

        // Size 68 text is later drawn into 180x180 number bitmaps, which are then scaled into each
        // cell.
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(ContextCompat.getColor(context, R.color.color_background_text));
        numberPaint.setTypeface(numberTypeface);
        numberPaint.setTextSize(68);
        numberPaint.setAntiAlias(true);
        numberPaint.setFilterBitmap(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(false);

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // left 0 with right and bottom 1, and top left at its default of 0, gives a single pixel.
        sourceRect = new Rect();
        sourceRect.left = 0;
        sourceRect.right = 1;
        sourceRect.bottom = 1;

        backgroundBitmap = AppUtils.loadBitmap(context, pictureId, "_background");
        foregroundBitmapOriginal = AppUtils.loadBitmap(context, pictureId, "_foreground");
        // paintCell draws on these mutable ARGB_8888 copies. The loaded originals are kept as they
        // were.
        foregroundBitmap = foregroundBitmapOriginal.copy(Bitmap.Config.ARGB_8888, true);
        resultBitmapOriginal = AppUtils.loadBitmap(context, pictureId, "_result");
        resultBitmap = resultBitmapOriginal.copy(Bitmap.Config.ARGB_8888, true);

        colorById = new HashMap();
        cellColorIds = new HashMap();

        // Each entry splits on ';' into cell id and colour, and the colour splits on '.' into red,
        // green and blue.
        ArrayList cellData = new ArrayList<>(Arrays.asList(cellColors.split("\\|")));
        int cellId;
        int currentColorKey;

        Map colorMapping = new HashMap();
        numberBitmaps = new ArrayList();

        // Id 0 is reserved for white before parsing, so the first parsed colour gets id 1.
        colorById.put(0, Color.WHITE);
        totalCellsByColor = new HashMap();
        for (int cellNo = 0; cellNo < cellData.size(); cellNo++) {
            ArrayList cellRgb = new ArrayList<>(Arrays.asList(((String) cellData.get(cellNo)).split(";")));
            cellId = Integer.parseInt((String) cellRgb.get(0));

            ArrayList rgb = new ArrayList<>(Arrays.asList(((String) cellRgb.get(1)).split("\\.")));
            int red = Integer.parseInt((String) rgb.get(0));
            int green = Integer.parseInt((String) rgb.get(1));
            int blue = Integer.parseInt((String) rgb.get(2));

            // 254.254.254 marks a cell that takes no colour: it gets no palette id and no count.
            if (red == 254 && green == 254 && blue == 254) continue;

            int colorValue = Color.rgb(red, green, blue);
            Integer colorId = (Integer) colorMapping.get(colorValue);

            // A new RGB value takes the next id, equal to the map's size. With ids 0 and 1
            // present, a third colour becomes id 2 and its number bitmap lands at index 1.
            if (colorId == null) {
                colorId = colorById.size();
                colorById.put(colorId, colorValue);
                colorMapping.put(colorValue, colorId);
                createNumberBitmap(colorId);
                totalCellsByColor.put(colorId, 1);
            } else {
                totalCellsByColor.put(colorId, (Integer) totalCellsByColor.get(colorId) + 1);
            }
            cellColorIds.put(cellId, colorId);
        }

        // With three parsed colours this is 4. colorById has no entry for it until setColorForId
        // adds one.
        customColorId = colorById.size();
        drawHistory = new StringBuilder();
        drawHistory.append(drawString);
        filledCells = new HashMap();
        // Entries apply in order, so the last entry for a cell wins. A colour outside the palette
        // maps to customColorId.
        if (!drawString.equals("")) {
            ArrayList drawData = new ArrayList<>(Arrays.asList(drawString.split("\\|")));
            for (int cellNo = 0; cellNo < drawData.size(); cellNo++) {
                cellId = Integer.parseInt(((String) drawData.get(cellNo)).split(";")[0]);
                ArrayList rgb = new ArrayList<>(Arrays.asList(((String) drawData.get(cellNo)).split(";")[1].split("\\.")));
                int red = Integer.parseInt((String) rgb.get(0));
                int green = Integer.parseInt((String) rgb.get(1));
                int blue = Integer.parseInt((String) rgb.get(2));
                // si décharge avec 254*254*254 on ne fait rien
                if (red == 254 && green == 254 && blue == 254)
                    continue;
                // Si décharge avec valeur 255*255*255 on supprime la cellule
                if (red == 255 && green == 255 && blue == 255) {
                    filledCells.remove(cellId);
                    continue;
                }
                int colorValue = Color.rgb(red, green, blue);
                if (colorMapping.containsKey(colorValue)) {
                    filledCells.put(cellId, (Integer) colorMapping.get(colorValue));
                } else {
                    filledCells.put(cellId, customColorId);
                }
            }
        }

        // Only cells whose painted id equals their target id count toward filledCountByColor.
        filledCountByColor = new HashMap();
        for (Map.Entry<Integer, Integer> entry : ((HashMap<Integer, Integer>) filledCells).entrySet()) {
            cellId = entry.getKey();
            currentColorKey = entry.getValue();
            if ((Integer) cellColorIds.get(cellId) == currentColorKey) {
                Integer filled = (Integer) filledCountByColor.get(currentColorKey);
                if (filled == null) {
                    filledCountByColor.put(currentColorKey, 1);
                } else {
                    filledCountByColor.put(currentColorKey, filled + 1);
                }
            }
        }
        lastColorId = 0;
        // Starts with the eraser selected. lastColorId was just set to 0, so this call does not
        // redraw.
        setCurrentColorId(0);

        // Up to 10 sounds may play at once. A board initialized again releases its previous pool.
        if (soundPool != null) soundPool.release();
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        coloringSoundId = soundPool.load(context, R.raw.coloring, 1);
        eraseSoundId = soundPool.load(context, R.raw.erase, 1);
        doneSoundId = soundPool.load(context, R.raw.done, 1);
    }

    /**
     * Renders the id as text into a 180x180 bitmap and appends it. The list matches ids only
     * because ids are created one by one from 1. The text's left x moves left as digits are added:
     * 70 for one digit, 53 for two, 32 for three or more. The baseline is at 110.
     */
    private void createNumberBitmap(int index) {
        Bitmap num = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        Canvas numCanvas = new Canvas(num);
        int xPos;

        if (index > 99) {
            xPos = 32;
        } else if (index > 9) {
            xPos = 53;
        } else {
            xPos = 70;
        }
        numCanvas.drawText(Integer.toString(index), xPos, 110, numberPaint);
        numberBitmaps.add(num);
    }

    /**
     * Draws in unscaled grid coordinates, because drawBoard has already applied pan and zoom to
     * the canvas.
     */
    public void drawGrid(Canvas canvas) {
        // Inverser l'alpha : plus le zoom augmente, plus l'alpha diminue
        int backgroundAlpha = (int) ((backgroundFadeEnd - zoom) * backgroundAlphaScale);
        backgroundAlpha = Math.min(255, Math.max(0, backgroundAlpha));
        // With the portrait example in drawBoard (highlight 1.82 to 4, numbers 2.5 to 4) and zoom
        // 3, highlightAlpha is (3 - 1.82) * 255 / 2.18, about 138. numberAlpha is (3 - 2.5) * 255
        // / 1.5 = 85. Below each start the value is negative and is clamped to 0.
        int highlightAlpha = (int) ((zoom - highlightFadeStart) * highlightAlphaScale);
        highlightAlpha = Math.max(0, Math.min(255, highlightAlpha));
        int numberAlpha = (int) ((zoom - numberVisibleStart) * numberVisibleAlphaScale);
        numberAlpha = Math.max(0, Math.min(255, numberAlpha));
        if (backgroundAlpha > 0) {
            fillPaint.setAlpha(backgroundAlpha);
            canvas.drawBitmap(backgroundBitmap, null, canvasRect, fillPaint);
        }
        // Screen position of the zoomed grid, matching the canvas transform, so only cells inside
        // the view are visited. For example, 40 columns of 27 px at zoom 2 make a 2160 px grid. In
        // a 1080 px view with panX 0 its left edge is -540, so startCol is 10 and endCol is
        // ceil(1620 / 54) - 1 = 29.
        float scaledCellSize = cellSize * zoom;
        float totalGridWidth = columns * scaledCellSize;
        float totalGridHeight = rows * scaledCellSize;
        float gridPixelLeft = (viewWidth - totalGridWidth) / 2f + panX;
        float gridPixelTop = (viewHeight - totalGridHeight) / 2f + panY;
        int startCol, endCol, startRow, endRow;
        if (gridPixelLeft < 0) {
            startCol = (int) Math.floor(Math.abs(gridPixelLeft) / scaledCellSize);
        } else {
            startCol = 0;
        }
        // When the left edge is on screen, abs(left) plus viewWidth overshoots the right edge, and
        // the min with columns - 1 bounds it.
        endCol = Math.min(columns - 1, (int) Math.ceil((Math.abs(gridPixelLeft) + viewWidth) / scaledCellSize) - 1);
        if (gridPixelTop < 0) {
            startRow = (int) Math.floor(Math.abs(gridPixelTop) / scaledCellSize);
        } else {
            startRow = 0;
        }
        endRow = Math.min(rows - 1, (int) Math.ceil((Math.abs(gridPixelTop) + viewHeight) / scaledCellSize) - 1);
        // One shared RectF is moved onto each cell in turn.
        RectF r = cellRect;
        if (highlightAlpha > 0 || numberAlpha > 0) {
            for (int row = startRow; row <= endRow; row++) {
                for (int col = startCol; col <= endCol; col++) {
                    float left = gridOffsetX + col * cellSize;
                    float top = gridOffsetY + row * cellSize;
                    r.offsetTo(left, top);

                    // Despite its name, this holds the cell's target palette id, or null for a
                    // cell that takes no colour.
                    Integer cellId = (Integer) cellColorIds.get(row * columns + col);
                    if (highlightAlpha > 0) {
                        // Only unfilled cells of the selected colour are highlighted. Borders are
                        // drawn for every visited cell.
                        if (cellId != null && cellId == currentColorId && filledCells.get(row * columns + col) == null) {
                            highlightPaint.setAlpha(highlightAlpha);
                            canvas.drawRect(r, highlightPaint);
                        }
                        borderPaint.setAlpha(highlightAlpha);
                        canvas.drawRect(r, borderPaint);
                    }
                    if (numberAlpha > 0 && cellId != null) {
                        int pos = cellId - 1;
                        numberPaint.setAlpha(numberAlpha);
                        canvas.drawBitmap((Bitmap) numberBitmaps.get(pos), null, r, numberPaint);
                    }
                }
            }
        }
        // The foreground is drawn last at full alpha, so painted cells cover highlights and
        // numbers. With filterBitmap off, each pixel stretches into a sharp cell.
        fillPaint.setAlpha(255);
        canvas.drawBitmap(foregroundBitmap, null, canvasRect, fillPaint);
    }

    /**
     * Computes the layout once, clamps the pan so the grid cannot slide out of view, then draws
     * under the pan and zoom transform.
     */
    protected void drawBoard(Canvas canvas) {
        // The layout is taken from the view size at the first draw and is not recomputed
        // afterwards.
        if (!layoutReady) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // Détection de l'orientation
            boolean isLandscape = viewWidth > viewHeight;
            float usableWidth = viewWidth;
            float usableHeight = viewHeight;
            availableWidth = usableWidth;
            availableHeight = usableHeight;
            float maxCellWidth = usableWidth / columns;
            float maxCellHeight = usableHeight / rows;
            // cellSize makes the whole grid fit. A 1080x1920 view with 40x60 cells gives min(27,
            // 32) = 27.
            cellSize = Math.min(maxCellWidth, maxCellHeight);
            gridWidthPx = columns * cellSize;
            gridHeightPx = rows * cellSize;
            // Each threshold is the zoom at which a given number of cells spans the shorter side.
            // maxZoom shows 6 cells, backgroundFadeEnd 14, and both fade ends 10. The starts use
            // 22 and 16 cells, capped at the grid size. In the 27 px example, maxZoom is 1080 /
            // 162, about 6.67, and backgroundFadeEnd is about 2.86.
            if (isLandscape) {
                maxZoom = usableHeight / (6f * cellSize);
                backgroundFadeEnd = usableHeight / (14f * cellSize);
                highlightFadeStart = usableHeight / (Math.min(rows, 22) * cellSize);
                highlightFadeEnd = usableHeight / (10f * cellSize);
                numberVisibleStart = usableHeight / (Math.min(rows, 16) * cellSize);
                numberVisibleEnd = usableHeight / (10f * cellSize);
            } else {
                maxZoom = usableWidth / (6f * cellSize);
                backgroundFadeEnd = usableWidth / (14f * cellSize);
                highlightFadeStart = usableWidth / (Math.min(columns, 22) * cellSize);
                highlightFadeEnd = usableWidth / (10f * cellSize);
                numberVisibleStart = usableWidth / (Math.min(columns, 16) * cellSize);
                numberVisibleEnd = usableWidth / (10f * cellSize);
            }
            // backgroundAlpha is 255 at minZoom and 0 at backgroundFadeEnd. The other two scales
            // ramp from 0 at their start to 255 at their end.
            backgroundAlphaScale = 255f / (backgroundFadeEnd - minZoom);
            highlightAlphaScale = 255f / (highlightFadeEnd - highlightFadeStart);
            numberVisibleAlphaScale = 255f / (numberVisibleEnd - numberVisibleStart);
            // In the example 27 < 32, so the grid spans the width and gridOffsetY is (1920 - 1620)
            // / 2 = 150.
            if (maxCellWidth < maxCellHeight) {
                gridOffsetX = 0;
                gridOffsetY = (usableHeight - gridHeightPx) / 2f;
            } else {
                gridOffsetX = (usableWidth - gridWidthPx) / 2f;
                gridOffsetY = 0;
            }
            cellRect = new RectF();
            cellRect.left = 0;
            cellRect.right = cellSize;
            cellRect.bottom = cellSize;
            canvasRect = new RectF();
            canvasRect.left = 0;
            canvasRect.top = 0;
            canvasRect.right = columns * cellSize;
            canvasRect.bottom = rows * cellSize;
            canvasRect.offsetTo(gridOffsetX, gridOffsetY);
            layoutReady = true;
        }

        // Limitation du déplacement
        if (gridWidthPx < availableWidth) {
            // On an axis where the grid is letterboxed, there is no pan until the zoomed grid
            // exceeds the view; then half the overflow is allowed each way. A height of 1620 in
            // 1920 is 3240 at zoom 2, so panY stays within ±660.
            float scaledWidth = gridWidthPx * zoom;
            if (scaledWidth <= availableWidth) {
                panX = 0;
            } else {
                float diff = (scaledWidth - availableWidth) / 2f;
                if (panX < -diff) panX = -diff;
                if (panX > diff) panX = diff;
            }
        } else {
            // Where the grid already fills the axis, half the extra zoomed size is allowed: a
            // width of 1080 at zoom 2 gives ±540.
            float maxPanX = (gridWidthPx / 2f) * (zoom - 1f);
            if (panX < -maxPanX) panX = -maxPanX;
            if (panX > maxPanX) panX = maxPanX;
        }
        if (gridHeightPx < availableHeight) {
            float scaledHeight = gridHeightPx * zoom;
            if (scaledHeight <= availableHeight) {
                panY = 0;
            } else {
                float diff = (scaledHeight - availableHeight) / 2f;
                if (panY < -diff) panY = -diff;
                if (panY > diff) panY = diff;
            }
        } else {
            float maxPanY = (gridHeightPx / 2f) * (zoom - 1f);
            if (panY < -maxPanY) panY = -maxPanY;
            if (panY > maxPanY) panY = maxPanY;
        }


        // Application de la transformation
        canvas.save();
        // Translating before scaling about the centre keeps the pan in screen pixels, not
        // multiplied by zoom.
        canvas.translate(panX, panY);
        canvas.scale(zoom, zoom, viewWidth / 2f, viewHeight / 2f);
        drawGrid(canvas);
        canvas.restore();
    }

    /**
     * Updates both bitmaps, filledCells and the per-colour counts for one cell using
     * currentColorId, and gives sound, vibration and listener feedback. The caller must already
     * have checked that the cell has a target colour and, for the eraser, that it is filled,
     * because the unboxing below relies on both.
     */
    private void paintCell(int cellId) {
        // This is already integer division. Cell 85 with 40 columns is row 2, col 5.
        int row = (int) Math.floor(cellId / columns);
        int col = cellId - columns * row;
        sourceRect.offsetTo(col, row);

        Canvas foregroundCanvas = new Canvas(foregroundBitmap);
        Canvas resultCanvas = new Canvas(resultBitmap);

        if (currentColorId == 0) {
            // Erasing a correctly filled cell lowers its colour's count. The completion callback
            // fires with false when the count before lowering equalled the total.
            int eraserOriginalId = (Integer) filledCells.get(cellId);
            if (eraserOriginalId != (Integer) cellColorIds.get(cellId)) {
                if (soundEnabled && touching)
                    playSound(eraseSoundId, 0.4f, 1.4f);
            } else {
                if (hapticEnabled) AppUtils.vibrate(context);
                int filledCount = (Integer) filledCountByColor.get(eraserOriginalId);
                filledCountByColor.put(eraserOriginalId, filledCount - 1);
                if ((Integer) totalCellsByColor.get(eraserOriginalId) == filledCount) {
                    if (finalColorListener != null) {
                        finalColorListener.onFinalColor(eraserOriginalId, false);
                    }
                }
            }
            // CLEAR makes the pixel transparent in both bitmaps, so the grid beneath shows again.
            foregroundCanvas.drawRect(sourceRect, clearPaint);
            resultCanvas.drawRect(sourceRect, clearPaint);
            filledCells.remove(cellId);
        } else {
            int colorValue = (Integer) colorById.get(currentColorId);
            int originalCellColor = (Integer) cellColorIds.get(cellId);
            int alpha;
            // A matching colour is drawn opaque and counted. Reaching the total plays the done
            // sound, but only when a listener is set, and reports completion.
            if (originalCellColor == currentColorId) {
                alpha = 255;
                Integer filled = (Integer) filledCountByColor.get(currentColorId);
                int filledCount = (filled == null ? 0 : filled) + 1;
                filledCountByColor.put(currentColorId, filledCount);
                if ((Integer) totalCellsByColor.get(currentColorId) == filledCount) {
                    if (finalColorListener != null) {
                        if (soundEnabled) {
                            playSound(doneSoundId, 1f, 1f);
                        }
                        finalColorListener.onFinalColor(currentColorId, true);
                    }
                } else {
                    if (soundEnabled && touching)
                        playSound(coloringSoundId, 0.35f, 1f);
                }
            } else {
                // A wrong colour is drawn at alpha 100 in the foreground. If the cell held its
                // correct colour, that fill is uncounted first.
                alpha = 100;
                if (hapticEnabled) AppUtils.vibrate(context);
                if (filledCells.get(cellId) != null) {
                    int eraserOriginalId = (Integer) filledCells.get(cellId);
                    if (eraserOriginalId == (Integer) cellColorIds.get(cellId)) {
                        int filledCount = (Integer) filledCountByColor.get(eraserOriginalId);
                        filledCountByColor.put(eraserOriginalId, filledCount - 1);
                        if ((Integer) totalCellsByColor.get(eraserOriginalId) == filledCount) {
                            if (finalColorListener != null)
                                finalColorListener.onFinalColor(eraserOriginalId, false);
                        }
                    }
                }
                // Clearing first keeps the translucent colour from blending with whatever the
                // pixel held before.
                foregroundCanvas.drawRect(sourceRect, clearPaint);
            }
            fillPaint.setColor(Color.argb(alpha, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue)));
            foregroundCanvas.drawRect(sourceRect, fillPaint);

            // The result bitmap always gets the opaque colour, right or wrong.
            fillPaint.setColor(Color.rgb(Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue)));
            resultCanvas.drawRect(sourceRect, fillPaint);
            filledCells.put(cellId, currentColorId);
        }
    }

    private void saveImages() {
        // Writes both working bitmaps under file names built from pictureId on every accepted
        // fill.
        AppUtils.saveBitmap(context, foregroundBitmap, pictureId + "_foreground.png", false);
        AppUtils.saveBitmap(context, resultBitmap, pictureId + "_result.png", false);
    }

    private void saveDrawHistory() {
        ContentValues values = new ContentValues();
        values.put("draw", drawHistory.toString());
        // Stores the whole history string in the draw column of the row whose _id is pictureId.
        context.getContentResolver().update(PictureContract.CONTENT_URI, values, "_id=?", new String[]{Integer.toString(pictureId)});
    }

    private void appendHistory(int cellId) {
        // Uses the RGB of currentColorId. An eraser step is stored as white 255.255.255, which
        // initialize replays as a removal. Filling cell 85 with pure red appends |85;255.0.0.
        int colorValue = (Integer) colorById.get(currentColorId);
        if (!drawHistory.toString().equals("")) {
            drawHistory.append("|");
        }
        drawHistory.append(Integer.toString(cellId));
        drawHistory.append(";");
        drawHistory.append(Color.red(colorValue));
        drawHistory.append(".");
        drawHistory.append(Color.green(colorValue));
        drawHistory.append(".");
        drawHistory.append(Color.blue(colorValue));
    }

    private void playSound(int soundId, float volume, float rate) {
        // Plays once (loop 0) at priority 1 with equal left and right volume. A rate above 1
        // raises the pitch, as the erase sound's 1.4 does.
        soundPool.play(soundId, volume, volume, 1, 0, rate);
    }


    /**
     * Called from ACTION_DOWN with the touch point; its body is empty.
     */
    public void onTouchDown(float touchX, float touchY) {
    }


    /**
     * Inverts the draw transform to find the cell under a screen point, then fills it; points
     * outside the grid do nothing. At zoom 2 with 27 px cells, a 2160 px grid in a 1080 px view
     * with panX 0 starts at x -540, so x 100 falls in col floor(640 / 54) = 11.
     */
    public void selectCellAt(float touchX, float touchY) {
        float scaledCellSize = cellSize * zoom;
        float totalGridWidth = columns * scaledCellSize;
        float totalGridHeight = rows * scaledCellSize;
        float gridLeft = (viewWidth - totalGridWidth) / 2f + panX;
        float gridTop = (viewHeight - totalGridHeight) / 2f + panY;
        int col = (int) Math.floor((touchX - gridLeft) / scaledCellSize);
        int row = (int) Math.floor((touchY - gridTop) / scaledCellSize);
        if (col < 0 || col > columns - 1 || row < 0 || row > rows - 1) {
            col = -1;
            row = -1;
        }
        if (col >= 0 && row >= 0) {
            fillCell(row * columns + col);
        }
    }

    /**
     * Multiplies zoom by each pinch step's factor, then clamps it. Returning true makes the
     * detector measure the next factor from this event.
     */
    protected class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float previousZoom = zoom;
            zoom *= detector.getScaleFactor();
            zoom = Math.max(minZoom, Math.min(zoom, maxZoom));
            // Every change is redrawn, the zoom clamped to either bound too.
            if (zoom != previousZoom)
                invalidate();
            return true;
        }
    }


    /**
     * Reloads both bitmaps from storage and empties fills, counts and history. The palette and
     * totals from initialize stay, and nothing is saved here.
     */
    public void reloadPicture() {
        foregroundBitmapOriginal = AppUtils.loadBitmap(context, pictureId, "_foreground");
        foregroundBitmap = foregroundBitmapOriginal.copy(Bitmap.Config.ARGB_8888, true);
        resultBitmapOriginal = AppUtils.loadBitmap(context, pictureId, "_result");
        resultBitmap = resultBitmapOriginal.copy(Bitmap.Config.ARGB_8888, true);
        filledCells.clear();
        filledCountByColor.clear();
        drawHistory.setLength(0);
        drawHistory.trimToSize();
        invalidate();
    }

    /**
     * Sound and vibration stay off until this runs, because both flags default to false.
     */
    public void loadPreferences() {
        soundEnabled = AppPrefs.getInstance(context).isColoringSoundEnabled();
        hapticEnabled = AppPrefs.getInstance(context).isWrongVibrationEnabled();
    }

    public void setFinalColorListener(FinalColorListener listener) {
        this.finalColorListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBoard(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the loaded sounds when the view leaves its window.
        if (soundPool != null) soundPool.release();
    }

    public Map<Integer, Integer> getIdColorMap() {
        // This is the palette map itself, so a caller's changes affect later drawing and painting.
        return colorById;
    }

    public String getDrawHistory() {
        return drawHistory.toString();
    }

    public int getCustomColorId() {
        return customColorId;
    }

    /**
     * Linear search of the palette for an exact colour value. It returns a matching id, or -1 when
     * none matches.
     */
    public int findColorKey(int colorValue) {
        for (Map.Entry<Integer, Integer> entry : ((HashMap<Integer, Integer>) colorById).entrySet()) {
            if (entry.getValue() == colorValue)
                return entry.getKey();
        }
        return -1;
    }

    public void setColorForId(int id, int r) {
        // customColorId has no entry until one is set, and paintCell and appendHistory both read
        // the entry for the current id.
        colorById.put(id, r);
    }


    public void setCurrentColorId(int colorId) {
        this.currentColorId = colorId;
        // Redraws only when the id changes, because highlights depend on the selected colour.
        if (lastColorId != colorId) {
            lastColorId = colorId;
            invalidate();
        }
    }

    public Map<Integer, Boolean> getIsFinalMap() {
        Map<Integer, Boolean> isFinal = new HashMap();
        for (Map.Entry<Integer, Integer> entry : ((HashMap<Integer, Integer>) totalCellsByColor).entrySet()) {
            int colorId = entry.getKey();
            // A colour with no correct fills maps to false, because its total is compared with
            // null.
            isFinal.put(colorId, (totalCellsByColor.get(colorId)).equals(filledCountByColor.get(colorId)));
        }
        return isFinal;
    }

    /**
     * Paints one cell with currentColorId. It filters out cells that take no colour, erasing an
     * empty cell, and repainting a cell with the colour it already has. It then records, paints,
     * redraws and saves. Each accepted fill writes two bitmaps and updates the content provider on
     * the calling thread.
     */
    public void fillCell(int cellId) {
        Integer cellColor = (Integer) cellColorIds.get(cellId);
        // A cell with no target colour only gives a vibration, and only during a direct touch.
        if (cellColor == null) {
            if (hapticEnabled && touching)
                AppUtils.vibrate(context);
            return;
        }

        if (currentColorId == 0) {
            if (filledCells.get(cellId) == null) {
                if (hapticEnabled && touching)
                    AppUtils.vibrate(context);
                return;
            }
        } else {
            // Repainting with the colour already there only replays feedback: a sound when that
            // colour is correct, a vibration when it is not.
            if (filledCells.get(cellId) != null && currentColorId == (Integer) filledCells.get(cellId)) {
                if (currentColorId == cellColor) {
                    if (soundEnabled && touching)
                        playSound(coloringSoundId, 0.35f, 1f);
                } else {
                    if (hapticEnabled)
                        AppUtils.vibrate(context);
                }
                // Only the custom color may be painted again over itself
                if (currentColorId != customColorId)
                    return;
            }
        }
        // The history entry is built before paintCell, and both use the same currentColorId.
        appendHistory(cellId);
        paintCell(cellId);
        invalidate();

        saveImages();
        saveDrawHistory();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors first. One active pointer is then tracked to tell
        // taps, pans, pinches and long-press swipes apart. The method always returns true, so the
        // view keeps receiving the whole gesture.
        gestureHandled = false;
        scaleHandled = false;
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Resets the gesture state. downX and downY are the point a tap or long press
                // paints at.
                longPressed = false;
                lastTouchedIndex = -1; // réinitialisation du dernier index touché
                final float x = event.getX();
                final float y = event.getY();
                moved = false;
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = event.getPointerId(0);
                onTouchDown(x, y);
                downX = x;
                downY = y;
                touching = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                // Once movement passes 20 px on either axis, the rest of the gesture counts as a
                // drag.
                if (!moved && (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20)) {
                    moved = true;
                }
                if (!scaleDetector.isInProgress() && !longPressed) {
                    // Plain drags pan by the step since the last event; clamping happens at the
                    // next draw.
                    if (moved) {
                        final float dx = x - lastTouchX;
                        final float dy = y - lastTouchY;
                        panX += dx;
                        panY += dy;
                        invalidate();
                    }
                } else if (scaleDetector.isInProgress()) {
                    // Clearing touching during a pinch stops the closing ACTION_UP from painting.
                    touching = false;
                } else if (longPressed) {
                    // Calculer l'index de la cellule via les coordonnées tactiles
                    float scaledCellSize = cellSize * zoom;
                    // Same screen-to-cell mapping as selectCellAt.
                    float totalGridWidth = columns * scaledCellSize;
                    float totalGridHeight = rows * scaledCellSize;
                    float gridLeft = (viewWidth - totalGridWidth) / 2f + panX;
                    float gridTop = (viewHeight - totalGridHeight) / 2f + panY;
                    int col = (int) Math.floor((x - gridLeft) / scaledCellSize);
                    int row = (int) Math.floor((y - gridTop) / scaledCellSize);
                    if (col < 0 || col > columns - 1 || row < 0 || row > rows - 1) {
                        col = -1;
                        row = -1;
                    }
                    // Off-grid positions become -1, so leaving the grid and coming back also
                    // counts as a change of cell.
                    int newIndex = (col >= 0 && row >= 0) ? (row * columns + col) : -1;
                    // The first move after a long press only records the cell, because onLongPress
                    // has already painted the cell under the down point.
                    if (lastTouchedIndex == -1) {
                        // Initialiser le premier index sans déclencher d'action
                        lastTouchedIndex = newIndex;
                        touching = false;
                    }
                    if (newIndex != lastTouchedIndex) {
                        // L'index a changé, on déclenche l'action sur la nouvelle cellule
                        lastTouchedIndex = newIndex;
                        Log.d("LOG_COLOR", "Swipe detected");
                        // Clearing touching silences the touching-gated sounds and vibrations in
                        // fillCell and paintCell while swiping.
                        touching = false;
                        selectCellAt(x, y);
                    }
                }
                // Updated on every move, so panning follows the step since the last event, not the
                // distance from the down point.
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, tracking moves to pointer 0 or 1 and the last
                // position resets to it, so the pan does not jump.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Only a touch that never moved past 20 px, and was not cleared by a pinch,
                // paints. It paints at the down point, with tapInProgress set for the call.
                if (!moved) {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    if (!touching) return true;
                    float upX = event.getX();
                    float upY = event.getY();
                    try {
                        tapInProgress = true;
                        selectCellAt(downX, downY);
                    } finally {
                        tapInProgress = false;
                    }
                    touching = false;
                    break;
                }
                tapInProgress = false;
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only the pointer is dropped here; touching and moved are reset at the next
                // ACTION_DOWN.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }
}
