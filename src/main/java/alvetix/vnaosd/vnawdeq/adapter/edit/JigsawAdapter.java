/*
 * Lists every PuzzleUtils layout as a static preview inside a rounded frame, with none selected at
 * the start. The frame background uses one colour for the selected row and another for every other
 * row.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;

import ppgjaj.youme.gongju.R;

public final class JigsawAdapter extends BaseSelectAdapter<PuzzleLayout, BaseViewHolder> {

    public JigsawAdapter() {
        super(R.layout.ps_item_jigsaw_model,
                PuzzleUtils.getAllPuzzleLayouts());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, PuzzleLayout item) {
        QMUIFrameLayout currentLayout = (QMUIFrameLayout) holder.getView(R.id.qfl_item);
        // A 5 dp corner radius, converted to pixels for the screen's density.
        currentLayout.setRadius(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), 5));
        SquarePuzzleView puzzleView = (SquarePuzzleView) holder.getView(R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        // The preview draws inner and outer lines and ignores touches, so it serves only as a
        // thumbnail of the layout.
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);
        int index = getItemPosition(item);
        // When setSelectedPosition rebinds the old and new rows, these two colours swap between
        // them.
        String lineColor = index == selectedPosition ?
                "#4E58F5" : "#989898";
        currentLayout.setBackgroundColor(Color.parseColor(lineColor));
    }
}
