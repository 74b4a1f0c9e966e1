/*
 * Common fragment base. onAttach stores the context and host activity. onCreateView inflates
 * getLayoutId() and binds ButterKnife fields. onViewCreated then calls initView, so subclasses can
 * use bound views, mContext and requireView() there.
 */
package alvetix.vnaosd.vnawdeq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of every fragment: inflates getLayoutId(), binds its views, then runs initView().
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The fragment is attached at this point, so requireActivity() does not throw here.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding before returning the view means every bound field is set when initView runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Starts the screen with an explicit Intent and no extras, using the context stored in
     * onAttach.
     */
    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }
}
