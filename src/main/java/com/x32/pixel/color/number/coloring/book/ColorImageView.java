/*
 * Draws a square view by layering an optional circle, a bitmap from AppUtils.createStarBitmap used
 * as an alpha mask, and an optional border bitmap on top. The setters only store flags and colors,
 * and onDraw reads them on the next draw, so a caller must trigger a redraw after changing them.
 * The current-status flag chooses the inner square size, the dash pattern and the text size that
 * the drawing steps then share.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.imagegen.AppUtils;

public class ColorImageView extends AppCompatImageView {

    final float normalRatio = 0.8f;
    final float circleRadiusRatio = 0.35f;
    final float fullRatio = 1f;
    final int normalTextSize = 35;
    final int boldTextSize = 48;
    private int color;
    private boolean currentStatus;
    private DashPathEffect longDashEffect;
    private DashPathEffect shortDashEffect;
    private boolean ticketLine;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint numberPaint;
    private Context context;
    private int position;
    private boolean border;
    private boolean finalState;

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        // Loads the typeface from the asset path named in a string resource, once for each
        // constructed view.
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.custom_font_bold));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Short dashes are 5 px on and 5 px off; long dashes are 7 on and 7 off, starting 13 px
        // into the pattern.
        shortDashEffect = new DashPathEffect(new float[]{5, 5}, 0);
        longDashEffect = new DashPathEffect(new float[]{7, 7}, 13);

        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTypeface(boldFont);
        numberPaint.setAntiAlias(true);
        numberPaint.setFilterBitmap(true);

        ticketLine = false;
        border = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int squareSize;
        // Scaling by density makes the stroke one dp wide on any screen.
        float density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(1 * density);
        // Masks the drawn bitmap against what is already on the canvas
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Only the width is read, so the drawing treats the view as a square of that side.
        int viewSize = getWidth();
        Rect viewRect = new Rect();
        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = viewSize;
        viewRect.bottom = viewSize;

        // The current cell fills the whole view, while other cells use an inner square at 0.8 of
        // the side, e.g. 80 px in a 100 px view.
        if (currentStatus) {
            numberPaint.setTextSize(boldTextSize);
            squareSize = viewSize;
            strokePaint.setPathEffect(longDashEffect);
        } else {
            strokePaint.setPathEffect(shortDashEffect);
            squareSize = (int) (viewSize * normalRatio);
            numberPaint.setTextSize(normalTextSize);
        }

        // The circle is drawn before the mask so the masking step clips it too: it is filled in
        // the final state and dashed otherwise.
        if (ticketLine) {
            if (finalState) {
                drawTicketCircle(canvas, fillPaint, viewSize, squareSize);
            } else {
                drawTicketCircle(canvas, strokePaint, viewSize, squareSize);
            }
        }

        Bitmap starBitmap = AppUtils.createStarBitmap(context, squareSize, viewSize, ContextCompat.getColor(context, R.color.color_background));
        // With DST_IN only this bitmap's alpha counts, so canvas pixels drawn so far survive only
        // where it is opaque.
        canvas.drawBitmap(starBitmap, 0, 0, maskPaint);

        if (border) {
            // Drawn after the mask with a null paint, so the border is composited normally and not
            // clipped.
            Bitmap borderBitmap = AppUtils.createStyledStarBitmap(context, squareSize, viewSize, ContextCompat.getColor(context, R.color.color_background_border), false);
            canvas.drawBitmap(borderBitmap, 0, 0, null);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCurrentStatus(boolean currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setIsBorder(boolean border) {
        this.border = border;
    }

    public void setIsFinal(boolean finalState) {
        this.finalState = finalState;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTicketLine(boolean ticketLine) {
        this.ticketLine = ticketLine;
    }

    /**
     * Both paints share one color, so the filled circle and the dashed circle look the same apart
     * from style.
     */
    public void setTicketLineColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
    }

    /**
     * Centers the circle on the top-right corner of the centered square, e.g. view 100, square 80:
     * offset 10, center (90, 10), radius 28.
     */
    private void drawTicketCircle(Canvas canvas, Paint paint, int viewSize, int ticketSize) {
        float radius = ticketSize * circleRadiusRatio;
        int offset = (viewSize - ticketSize) / 2;
        canvas.drawCircle(viewSize - offset, offset, radius, paint);
    }
}
