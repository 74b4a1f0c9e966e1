/*
 * Calligraphy search screen that reads a query from the "paramsContent" extra, shows it in an
 * input field, and builds four child fragments, one per script category path, in a pager that
 * cannot be swiped. The radio group picks the page, and releasing Enter posts the input's current
 * text as a CalligraphySearchEvent on the default EventBus. Views are fetched through
 * findCachedView, which stores each one after its first findViewById lookup. Companion.start
 * launches the screen with the query that init reads.
 */
package alvetix.vnaosd.vnawdeq.activity.calligraphy;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import alvetix.vnaosd.vnawdeq.ViewIds;
import alvetix.vnaosd.vnawdeq.ad.BaseActivity;
import alvetix.vnaosd.vnawdeq.adapter.MainPagerAdapter;
import alvetix.vnaosd.vnawdeq.base.BaseFragment;
import alvetix.vnaosd.vnawdeq.fragment.calligraphy.CalligraphySearchChildFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import ppgjaj.youme.gongju.R;

public final class CalligraphySearchActivity extends BaseActivity {

    /**
     * Single static instance, so callers launch the screen through
     * CalligraphySearchActivity.Companion.start.
     */
    public static final Companion Companion = new Companion();

    /**
     * Maps a view id to its view and is filled lazily by findCachedView; a lookup that finds
     * nothing is not stored, so it is tried again on the next call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calligraphy_search;
    }

    /**
     * The listener helpers are static and take the activity as their first argument; the lambdas
     * in init pass this.
     */
    private static final void onBackClick(CalligraphySearchActivity calligraphySearchActivity, View view) {
        calligraphySearchActivity.finish();
    }

    /**
     * Acts only on Enter being released with non-empty text, and then
     * hands the text on. Always returns false, so the key event is never consumed.
     */
    private static final boolean onSearchKey(CalligraphySearchActivity calligraphySearchActivity, View view, int keyCode, KeyEvent keyEvent) {
        // 回车键抬起时发送搜索事件
        if (keyCode != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        String text = ((EditText) calligraphySearchActivity.findCachedView(ViewIds.searchInput)).getText().toString();
        if (text.isEmpty()) {
            return false;
        }
        // The posted text is whatever is in the input now, which can differ from the query the
        // fragments were built with in init.
        org.greenrobot.eventbus.EventBus.getDefault().post(new alvetix.vnaosd.vnawdeq.event.CalligraphySearchEvent(text));
        return false;
    }

    private static final void onTabChanged(CalligraphySearchActivity calligraphySearchActivity, RadioGroup radioGroup, int checkedId) {
        // Radio ids map to pages 0 to 3 in the order the fragments are added in init, so that
        // order and these cases must change together; any other id is ignored. Passing false
        // switches pages without a scroll animation.
        switch (checkedId) {
            case R.id.rb_search1:
                ((QMUIViewPager) calligraphySearchActivity.findCachedView(ViewIds.viewPager)).setCurrentItem(0, false);
                return;
            case R.id.rb_search2:
                ((QMUIViewPager) calligraphySearchActivity.findCachedView(ViewIds.viewPager)).setCurrentItem(1, false);
                return;
            case R.id.rb_search3:
                ((QMUIViewPager) calligraphySearchActivity.findCachedView(ViewIds.viewPager)).setCurrentItem(2, false);
                return;
            case R.id.rb_search4:
                ((QMUIViewPager) calligraphySearchActivity.findCachedView(ViewIds.viewPager)).setCurrentItem(3, false);
                return;
            default:
                return;
        }
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("书法临摹");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(view -> onBackClick(this, view));
        String content = getIntent().getStringExtra("paramsContent");
        // An absent or empty query shows a toast and closes the screen before the input, pager or
        // listeners are set up.
        if (content == null || content.length() == 0) {
            Toast.makeText(this, "搜索失败！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((EditText) findCachedView(ViewIds.searchInput)).setText(content);
        ((EditText) findCachedView(ViewIds.searchInput)).setOnKeyListener((view, i, keyEvent) -> onSearchKey(this, view, i, keyEvent));
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // All four fragments share the same query and differ only in their category path.
        fragments.add(new CalligraphySearchChildFragment(content, "calligraphy/楷"));
        fragments.add(new CalligraphySearchChildFragment(content, "calligraphy/隶"));
        fragments.add(new CalligraphySearchChildFragment(content, "calligraphy/篆"));
        fragments.add(new CalligraphySearchChildFragment(content, "calligraphy/行草"));
        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setOffscreenPageLimit(fragments.size());
        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setSwipeable(false);
        ((RadioGroup) findCachedView(ViewIds.radioGroup)).setOnCheckedChangeListener((radioGroup, i) -> onTabChanged(this, radioGroup, i));
        showAds((FrameLayout) findCachedView(ViewIds.firstAdContainer), (FrameLayout) findCachedView(ViewIds.secondAdContainer));
    }

    /**
     * Returns the cached view for id, or looks it up, caches it and returns it; returns null when
     * the layout has no such view.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String content) {
            // A null content is rejected with an exception, while a null context makes the call do
            // nothing.
            Intrinsics.checkNotNullParameter(content, "content");
            if (context != null) {
                // Passes content under the "paramsContent" extra, the key that init reads back.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, CalligraphySearchActivity.class, new kotlin.Pair[]{TuplesKt.to("paramsContent", content)});
            }
        }
    }
}
