/*
 * getItemOffsets reserves the divider's intrinsic height below each item except the last, and
 * onDraw paints the drawable into that gap. Its width spans the list minus its own padding and the
 * extra inset on each side.
 */
package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable as the divider under every item of a vertical list except the last, inset by
 * padding on the left and right.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int padding;

    public DividerDecoration(Context context, int drawableRes, int padding) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets no bottom offset, so no gap is left under the final item.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;
        int childCount = parent.getChildCount();
        // Loops over the attached children except the last one on screen.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, which is where the reserved
            // offset begins.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
