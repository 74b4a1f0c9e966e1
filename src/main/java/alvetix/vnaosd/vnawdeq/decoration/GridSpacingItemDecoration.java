/*
 * Grid offsets that give adjacent columns a gap of hSpacing and give every cell the same total
 * horizontal inset. The column is taken from the adapter position, so it matches the layout only
 * when each item spans one column.
 */
package alvetix.vnaosd.vnawdeq.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gaps between the cells of a grid: hSpacing between columns, vSpacing between rows (none at the edges). */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int hSpacing;
    private final int vSpacing;

    public GridSpacingItemDecoration(int spanCount, int hSpacing, int vSpacing) {
        this.spanCount = spanCount;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with spanCount 3 and hSpacing 30. Column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, column 2 gets 20 and 0. Each neighbouring right+left pair adds up to 30.
        int column = position % spanCount;
        outRect.left = column * hSpacing / spanCount;
        outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
        // Positions in the first row (0 to spanCount-1) get no top offset, so the grid has no gap
        // above it.
        if (position >= spanCount) outRect.top = vSpacing;
    }
}
