/*
 * Assigns SearchImageActivity's rv and topBar fields by looking up their ids under the given root
 * view. findRequiredViewAsType fails if either view is missing or has the wrong type, and unbind
 * leaves both fields set.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import ppgjaj.youme.gongju.R;

public class SearchImageActivity_ViewBinding implements Unbinder {


  public SearchImageActivity_ViewBinding(SearchImageActivity target, View source) {
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'",
        RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'",
        QMUITopBarLayout.class);
  }
  @Override public void unbind() {}
}
