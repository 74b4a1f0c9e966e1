package alvetix.vnaosd.vnawdeq.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import ppgjaj.youme.gongju.R;

public class SearchActivity_ViewBinding implements Unbinder {


  /**
   * Fills the target's rv and topBar fields with the views of those ids found under source.
   */
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    target.rv = c_2.c(source, R.id.rv, "field 'rv'",
        RecyclerView.class);
    target.topBar = c_2.c(source, R.id.topBar, "field 'topBar'",
        QMUITopBarLayout.class);
  }
  
}
