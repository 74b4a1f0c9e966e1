/*
 * Looks up the article RecyclerView and the feed FrameLayout in the inflated view and assigns them
 * to the fragment's package-private fields. findRequiredViewAsType throws if an id is missing or
 * has the wrong view type. No click listeners are set here.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ppgjaj.youme.gongju.R;

public class ArticleFragment_ViewBinding implements Unbinder {
    public ArticleFragment_ViewBinding(ArticleFragment target, View view) {
        target.rv= Utils.findRequiredViewAsType(view, R.id.rv, "field 'rv'", RecyclerView.class);
        target.flFeed=Utils.findRequiredViewAsType(view,R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    }
    @Override public void unbind() {}
}
