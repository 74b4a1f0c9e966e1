/*
 * Binds the function grid and the feed ad container by id from the inflated view.
 * findRequiredViewAsType throws if either view is missing or has the wrong type. No click
 * listeners are bound here, because item taps go through the adapter's listener.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ppgjaj.youme.gongju.R;

public class ImageEditFragment_ViewBinding implements Unbinder {
    public ImageEditFragment_ViewBinding(ImageEditFragment target, View view) {
        target.rvFun = Utils.findRequiredViewAsType(view, R.id.rv_fun, "field 'rvFun'", RecyclerView.class);
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    }
    @Override public void unbind() {}
}
