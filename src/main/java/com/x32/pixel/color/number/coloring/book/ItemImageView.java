/*
 * Shows an image as a background bitmap with a result bitmap drawn over it, both scaled to fit the
 * view and centered. loadItem must run first: it stores the image size, resets offsets, builds the
 * paint, loads both bitmaps by id and requests a redraw. onDraw then derives the scale and bounds
 * from that stored state.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.imagegen.AppUtils;

public class ItemImageView extends AppCompatImageView {

    private int imageWidth;
    private int imageHeight;
    private float scale;
    private float offsetX;
    private float offsetY;
    private RectF bounds;
    private Bitmap backgroundBitmap;
    private Bitmap resultBitmap;

    private Paint bitmapPaint;
    private Paint maskPaint;

    private Context context;

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width serves as both sides of the fit area, e.g. width 300 and image 60x30 gives
        // scale 5, offsetY 75 and bounds 0..300 by 75..225.
        int viewWidth = getWidth();

        // Fit the image into the view along its longer side and center it along the other
        if (imageWidth > imageHeight) {
            scale = viewWidth / (float) imageWidth;
            offsetY = (viewWidth - imageHeight * scale) / 2;
        } else {
            scale = viewWidth / (float) imageHeight;
            offsetX = (viewWidth - imageWidth * scale) / 2;
        }

        bounds = new RectF();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = imageWidth * scale;
        bounds.bottom = imageHeight * scale;
        bounds.offsetTo(offsetX, offsetY);

        // Nothing is drawn until both bitmaps are loaded, which also covers draws that happen
        // before loadItem.
        if (backgroundBitmap != null && resultBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, bounds, bitmapPaint);
            canvas.drawBitmap(resultBitmap, null, bounds, bitmapPaint);
        }
    }

    public void loadItem(int id, int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // Only one offset is set per draw, so both are reset here to stop a stale offset from an
        // item of the other orientation carrying over.
        offsetX = 0;
        offsetY = 0;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(false);
        bitmapPaint.setDither(true);
        // With filtering off, scaled-up pixels keep hard edges instead of blurring.
        bitmapPaint.setFilterBitmap(false);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        backgroundBitmap = AppUtils.loadBitmap(context, id, "_background");
        resultBitmap = AppUtils.loadBitmap(context, id, "_result");

        invalidate();
    }
}
