package app.imagegen;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal list: every item is moved down by top, neighbours are separated by
 * between, and the first and last items keep end from the list's edges.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int between;
    private final int end;

    public SpacingDecoration(int top, int between, int end) {
        this.top = top;
        this.between = between;
        this.end = end;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int start = position == 0 ? end : between;
        int last = position == count - 1 ? end : 0;
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        outRect.set(rtl ? last : start, top, rtl ? start : last, 0);
    }
}
