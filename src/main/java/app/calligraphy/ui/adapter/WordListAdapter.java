/*
 * Binds word strings to chips and marks the chip at selectedPosition as selected.
 * setCheckedPosition forwards to the base setSelectedPosition.
 */
package app.calligraphy.ui.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;
import ppgjaj.youme.gongju.R;

/** Word chips; none is checked until one is tapped. */
public class WordListAdapter extends BaseSelectAdapter<String, BaseViewHolder> {
    public WordListAdapter(ArrayList<String> words) {
        super(R.layout.calligraphy_item_word, words);
        // -1 matches no layout position, so every chip starts unselected.
        selectedPosition = -1;
    }

    public void setCheckedPosition(int position) {
        setSelectedPosition(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, String word) {
        holder.setText(R.id.calligraphyWord, word);
        // The check compares the holder's layout position, not the word, so repeated words are
        // still told apart.
        holder.getView(R.id.calligraphyWord).setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
