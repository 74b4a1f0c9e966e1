/*
 * Binds the feed container, top bar and template grid, then hooks the four qib buttons to onClick
 * through DebouncingOnClickListener. Lookups throw if an id is missing from the layout. Debouncing
 * ignores a click that arrives before the previous one's reset has run, so a double tap records
 * the button and calls refresh() once. Template taps are not bound here; they go through the
 * adapter's item listener.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import ppgjaj.youme.gongju.R;

public class ToolFragment_ViewBinding implements Unbinder{
    public ToolFragment_ViewBinding(ToolFragment target, View view) {
        target.flFeed=Utils.findRequiredViewAsType(view,R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.topBar= Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.rv= Utils.findRequiredViewAsType(view, R.id.rv, "field 'rv'", RecyclerView.class);
        // The buttons are not stored as fields; only their click listeners are set.
        Utils.findRequiredView(view, R.id.qib1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.qib2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.qib3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.qib4, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }
    @Override public void unbind() {}
}
