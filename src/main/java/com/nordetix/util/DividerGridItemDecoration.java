package com.nordetix.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds topOffset above the items of the first row and bottomOffset below the items of the last
 * row, so a grid can start under a header and end above a bottom bar. A row has as many items as
 * the GridLayoutManager's span count; other layout managers count one item per row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int topOffset;
    private final int bottomOffset;

    public DividerGridItemDecoration(Context context, int topOffset, int bottomOffset) {
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Span sizes are ignored: each item counts as one column.
        int spanCount = layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        // For 10 items in 4 columns: rows are 0-3, 4-7 and 8-9, so 8 and 9 form the last row.
        int row = position / spanCount;
        // Uses the state's item count, which matches the layout being done.
        int lastRow = (state.getItemCount() - 1) / spanCount;
        outRect.set(0, row == 0 ? topOffset : 0, 0, row == lastRow ? bottomOffset : 0);
    }
}
