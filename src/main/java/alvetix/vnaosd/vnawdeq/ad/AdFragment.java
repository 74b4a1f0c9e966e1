package alvetix.vnaosd.vnawdeq.ad;

import android.widget.FrameLayout;

import alvetix.vnaosd.vnawdeq.base.BaseFragment;

/**
 * Fragment with ads. No ad SDK: refresh() goes straight on to loadData(), containers stay empty.
 */
public abstract class AdFragment extends BaseFragment {

    /** Shows an ad if enabled, then continues with loadData(); with no ad SDK at once. */
    protected void refresh() {
        loadData();
    }

    /** Continuation after refresh(). */
    protected void loadData() {
    }

    /** Feed/banner ad into the container; no ad SDK, so it stays empty. */
    protected void loadAd(FrameLayout container) {
    }
}
