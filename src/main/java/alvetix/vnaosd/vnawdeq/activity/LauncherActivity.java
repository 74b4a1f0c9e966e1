/*
 * Builds the main screen: four fragments sit in a pager that cannot be swiped, and a radio group
 * picks the page shown. The order of TABS must match the order the fragments are added, because
 * the position of the checked button in TABS is used as the page index.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.widget.RadioGroup;

import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;

import alvetix.vnaosd.vnawdeq.ad.BaseActivity;
import alvetix.vnaosd.vnawdeq.adapter.MainPagerAdapter;
import alvetix.vnaosd.vnawdeq.base.BaseFragment;
import alvetix.vnaosd.vnawdeq.fragment.ArticleFragment;
import alvetix.vnaosd.vnawdeq.fragment.ImageEditFragment;
import alvetix.vnaosd.vnawdeq.fragment.MineFragment;
import alvetix.vnaosd.vnawdeq.fragment.ToolFragment;

import ppgjaj.youme.gongju.R;

/**
 * Home screen: the four tabs (tools, image edit, articles, mine) in a pager, switched by the bottom bar.
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Position here is the page index; reordering this array without the fragment list shows the
     * wrong page for a tab.
     */
    private static final int[] TABS = {R.id.tab_tool, R.id.tab_image, R.id.tab_article, R.id.tab_mine};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ToolFragment());
        fragments.add(new ImageEditFragment());
        fragments.add(new ArticleFragment());
        fragments.add(new MineFragment());
        QMUIViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the page count keeps all four fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setSwipeable(false);
        RadioGroup tabs = findViewById(R.id.rg_tab);
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            // Switches without animation; an id not in TABS matches nothing and leaves the current
            // page.
            for (int i = 0; i < TABS.length; i++) if (TABS[i] == checkedId) viewPager.setCurrentItem(i, false);
        });
        // Sets the tools tab as the starting selection, which through the listener maps to page 0.
        tabs.check(R.id.tab_tool);
    }
}
