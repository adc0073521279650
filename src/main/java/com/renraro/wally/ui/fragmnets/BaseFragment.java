/*
 * The fragment lifecycle drives the steps. onCreateView inflates the subclass's layout.
 * onViewCreated binds the views and then calls bindView. onDestroyView unbinds, so the fields stop
 * pointing at dead views while the fragment object may live on, for example on the back stack.
 */
package com.renraro.wally.ui.fragmnets;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates the layout that setContentView names, binds its views
 * with ButterKnife, then hands over to bindView. Bindings are released with the view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * @return the layout of this fragment
     */
    @LayoutRes
    public abstract int setContentView();

    /**
     * Called once the views are bound; savedInstanceState is null on first creation.
     */
    public abstract void bindView(View view, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before bindView, so subclasses find their fields set.
        unbinder = ButterKnife.bind(this, view);
        bindView(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips unbinding when nothing was bound. Nulling the field prevents a second unbind,
        // which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
