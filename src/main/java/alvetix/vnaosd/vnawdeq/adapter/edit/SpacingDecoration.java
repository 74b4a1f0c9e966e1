/*
 * Adds a fixed pixel gap to list items: on the left of the first item only and on the right of
 * every item. In a left-to-right row, spacing 24 gives 24 px at both ends and between neighbours.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    final int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing;
        }
        outRect.right = spacing;
    }

}
