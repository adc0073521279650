/*
 * Only inflates the grid layout; bindView does nothing, so the layout's views get no setup here.
 */
package com.renraro.wally.ui.fragmnets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.renraro.wally.R;

public class GridFragment extends BaseFragment {
    @Override
    public int setContentView() {
        return R.layout.fragment_grid;
    }

    @Override
    public void bindView(View view, @Nullable Bundle savedInstanceState) {

    }
}
