/*
 * Common screen base. onCreate fixes the order setContentView, ButterKnife bind, init(), so init
 * can use bound views and mContext.
 */
package alvetix.vnaosd.vnawdeq.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout, binds its views, then runs init().
 */
public abstract class BaseHelper extends AppCompatActivity {
    protected Activity mActivity;
    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are the activity itself; they exist so subclasses share one naming with
        // BaseFragment.
        mActivity = this;
        mContext = this;
        setContentView(getLayoutId());
        // Must follow setContentView, because bind looks up views in the inflated layout.
        ButterKnife.bind(this);
        init();
    }
}
