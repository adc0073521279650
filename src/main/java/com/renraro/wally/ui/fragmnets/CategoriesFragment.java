/*
 * Shows a list of categories and opens a category's images when one is tapped. bindView builds the
 * FastItemAdapter and restores its saved state, then attaches it to a vertical RecyclerView. Only
 * after that does it create the presenter and request the categories, so the adapter exists before
 * any results arrive. The presenter reports back through the CategoriesView methods: loading, an
 * empty state carrying the error message, or content built by appending one item per category. The
 * Category of a tapped item is passed as an extra to CategoryImagesActivity.
 */
package com.renraro.wally.ui.fragmnets;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Category;
import com.renraro.wally.mvp.presenter.unsplash.CategoriesPresenter;
import com.renraro.wally.mvp.views.CategoriesView;
import com.renraro.wally.ui.activities.CategoryImagesActivity;
import com.renraro.wally.ui.adapter.items.ItemCategory;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.util.Collection;

public class CategoriesFragment extends BaseFragment implements CategoriesView, FastAdapter.OnClickListener {

    public static final String TAG = CategoriesFragment.class.getSimpleName();

    @BindView(R.id.list_categories)
    RecyclerView listCategories;
    @BindView(R.id.frame_layout_progress)
    ProgressFrameLayout progressFrameLayout;

    FastItemAdapter fastItemAdapter;
    CategoriesPresenter presenter;


    @Override
    public int setContentView() {
        return R.layout.fragment_categories;
    }

    @Override
    public void bindView(View view, @Nullable Bundle savedInstanceState) {
        initAdapter(savedInstanceState);
        initList();
        initPresenter();
    }

    private void initAdapter(Bundle instance) {
        fastItemAdapter = new FastItemAdapter();
        // Restores adapter state from the bundle given to bindView; onSaveInstanceState writes
        // that state.
        fastItemAdapter.withSavedInstanceState(instance);
        fastItemAdapter.withOnClickListener(this);
    }


    private void initPresenter() {
        presenter = new CategoriesPresenter(getContext());
        presenter.attachView(this);
        presenter.getCategories();
    }

    private void initList() {

        listCategories.setItemAnimator(new DefaultItemAnimator());
        listCategories.setLayoutManager(new LinearLayoutManager(getContext()));
        listCategories.setAdapter(fastItemAdapter);
    }


    @Override
    public void showProgress(boolean showProgress, boolean isLoadMore) {
        // Both flags are ignored, so a first load and a load-more look the same.
        progressFrameLayout.showLoading();
    }

    @Override
    public void showError(String error) {
        progressFrameLayout.showEmpty(ContextCompat.getDrawable(getContext(), R.drawable.ic_layers),
                getString(R.string.progressActivityEmptyTitlePlaceholder),
                error);
    }

    @Override
    public void showContent(String content) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The adapter writes its state into outState before the superclass saves the bundle.
        super.onSaveInstanceState(fastItemAdapter.saveInstanceState(outState));
    }

    @Override
    public void showCategories(Collection<Category> categories) {
        progressFrameLayout.showContent();
        // Appends without clearing, so a second call adds the categories again after the existing
        // ones.
        for (Category c : categories) {
            fastItemAdapter.add(new ItemCategory().withCategory(c));
        }
    }


    @Override
    public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
        if (item instanceof ItemCategory) {
            ItemCategory itemCategory = (ItemCategory) item;
            Intent intent = new Intent(getActivity(), CategoryImagesActivity.class);
            // The extra's key is the class's simple name, and the receiving side must read it
            // under the same key.
            intent.putExtra(Category.class.getSimpleName(), itemCategory.getCategory());
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Returns true for every click, marking it consumed even when the item is not an
        // ItemCategory.
        return true;
    }
}
