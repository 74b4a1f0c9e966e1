/*
 * initView takes the text and folder from the arguments and lists the font files in the folder. It
 * then builds an adapter over those file names, so each row is one font. convert loads the row's
 * Typeface from assets and draws the current content with it. onSearch changes the shared content
 * field, and every rebinding row then shows the new text. EventBus registration in initView is
 * paired with unregistration in onDestroyView, matching the view's lifecycle.
 */
package alvetix.vnaosd.vnawdeq.fragment.calligraphy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import alvetix.vnaosd.vnawdeq.activity.calligraphy.CalligraphyCopyActivity;
import alvetix.vnaosd.vnawdeq.base.BaseFragment;
import alvetix.vnaosd.vnawdeq.event.CalligraphySearchEvent;
import ppgjaj.youme.gongju.R;

/**
 * One script tab: the search text written in every font of its asset folder; a tap opens the
 * copy screen with that text and font. A new search event rewrites every row. Text and folder are
 * kept in the arguments, so the fragment manager can re-create the page with its no-argument
 * constructor.
 */
public class CalligraphySearchChildFragment extends BaseFragment {
    /**
     * Current search text; convert reads it for every row, and onSearch replaces it.
     */
    private String content;
    private String assetDir;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    public CalligraphySearchChildFragment() {
    }

    public CalligraphySearchChildFragment(String content, String assetDir) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("assetDir", assetDir);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calligraphy_fragment_search_child;
    }

    @Override
    protected void initView() {
        // requireArguments throws if no arguments are set. A page re-created through the empty
        // constructor still receives its saved arguments back.
        content = requireArguments().getString("content");
        assetDir = requireArguments().getString("assetDir");
        ArrayList<String> fonts = new ArrayList<>();
        try {
            // If listing fails, the list stays empty and the page shows no rows instead of
            // crashing.
            fonts.addAll(Arrays.asList(mContext.getAssets().list(assetDir)));
        } catch (IOException e) {
            android.util.Log.e("CalligraphySearch", "no fonts in " + assetDir, e);
        }
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.calligraphy_item_font, fonts) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String font) {
                TextView text = holder.getView(R.id.calligraphyFontText);
                // The Typeface is created from the asset on every bind, including each rebind
                // after a search.
                text.setTypeface(Typeface.createFromAsset(mContext.getAssets(), assetDir + "/" + font));
                text.setText(content);
                // Strips only the last extension, so "a.b.ttf" shows as "a.b" and a name without a
                // dot stays unchanged.
                holder.setText(R.id.calligraphyFontName, font.replaceFirst("\\.[^.]*$", ""));
            }
        };
        // Passes the full asset path (folder/file) so the copy screen can load the same font.
        adapter.setOnItemClickListener((a, view, position) -> CalligraphyCopyActivity.Companion
                .start(mContext, content, assetDir + "/" + adapter.getItem(position)));
        // requireView works here because initView runs from onViewCreated.
        RecyclerView list = requireView().findViewById(R.id.calligraphyFontList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        // Registering every time the view is created is balanced by unregistering in
        // onDestroyView. EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(CalligraphySearchEvent event) {
        content = event.text;
        // Writing the text back into the arguments lets a re-created page start from the latest
        // search, not the first one.
        requireArguments().putString("content", content);
        // The font list stays the same; a full refresh makes every visible row redraw with the new
        // content.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the view stops events from reaching the adapter of a destroyed view
        // and allows the next initView to register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
