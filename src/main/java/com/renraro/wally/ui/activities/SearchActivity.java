/*
 * Searches photos and shows them in a swipe-to-refresh grid that loads more pages as the user
 * scrolls. A query from the floating search bar runs onRefresh, which empties the list and resets
 * the scroll listener. The listener's onLoadMore puts a progress footer under the items and asks
 * the presenter for that page. The presenter answers through the PhotosView callbacks, which clear
 * the footer and spinner and then either append photos or show an empty-state message. The toolbar
 * menu switches between a three-column grid with a repeating size pattern and a single-column
 * list.
 */
package com.renraro.wally.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.renraro.wally.R;
import com.renraro.wally.application.utility.Utils;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.presenter.unsplash.PhotosPresenter;
import com.renraro.wally.mvp.views.PhotosView;
import com.renraro.wally.ui.adapter.items.ItemPhoto;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.FooterAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.mikepenz.itemanimators.SlideInOutBottomAnimator;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.util.Collection;

public class SearchActivity extends BaseDrawerActivity implements FloatingSearchView.OnSearchListener,
        PhotosView, SwipeRefreshLayout.OnRefreshListener,
        FastAdapter.OnClickListener, FloatingSearchView.OnMenuItemClickListener {
    public static final String TAG = SearchActivity.class.getSimpleName();
    PhotosPresenter photosPresenter;
    @BindView(R.id.search_view)
    FloatingSearchView floatingSearchView;
    @BindView(R.id.list_photos)
    RecyclerView listPhotos;
    FastItemAdapter fastItemAdapter;
    /**
     * Footer section that initList wraps around fastItemAdapter. It holds at most the one
     * ProgressItem shown while a page loads, because onLoadMore clears it before each add.
     */
    FooterAdapter<ProgressItem> footerAdapter = new FooterAdapter<>();
    @BindView(R.id.swipe_photos)
    SwipeRefreshLayout swipe;

    @BindView(R.id.frame_layout_progress)
    ProgressFrameLayout frameLayoutProgress;
    GridLayoutManager gridLayoutManager;
    /**
     * Last query from the search bar. It starts empty, and every load-more page reuses it until a
     * new search action replaces it.
     */
    private String query = "";
    /**
     * The library calls onLoadMore with the next page number as the list nears its end. Each call
     * shows a single progress footer and asks the presenter for that page of the stored query.
     */
    EndlessRecyclerOnScrollListener endless = new EndlessRecyclerOnScrollListener(footerAdapter) {
        @Override
        public void onLoadMore(int currentPage) {
            footerAdapter.clear();
            footerAdapter.add(new ProgressItem());
            photosPresenter.searchPhotos(query, currentPage, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before the setup calls below, because they all use the bound views.
        ButterKnife.bind(this);
        showBack(true);
        getDrawer().setSelection(UN_SPLASH_ID, false);
        floatingSearchView.attachNavigationDrawerToMenuButton(getDrawer().getDrawerLayout());
        floatingSearchView.setOnSearchListener(this);
        floatingSearchView.setOnMenuItemClickListener(this);
        initSwipe();
        // initAdapter runs before initList, since the span lookup and the wrapped adapter set up
        // there both read fastItemAdapter.
        initAdapter(savedInstanceState);
        initList();
        initPresenter();

    }

    private void initSwipe() {
        int primaryColor = Utils.getColorByAttr(this, R.attr.colorPrimary);
        int accentColor = Utils.getColorByAttr(this, R.attr.colorAccent);
        swipe.setColorSchemeColors(accentColor);
        swipe.setProgressBackgroundColorSchemeColor(primaryColor);
        // Pulling to refresh calls onRefresh, which restarts the current query from page 1.
        swipe.setOnRefreshListener(this);
    }

    private void initAdapter(Bundle instance) {
        fastItemAdapter = new FastItemAdapter();
        // Restores any item state that onSaveInstanceState stored in the bundle before the
        // activity was recreated.
        fastItemAdapter.withSavedInstanceState(instance);
        fastItemAdapter.withOnClickListener(this);
    }

    private void initPresenter() {
        photosPresenter = new PhotosPresenter(this);
        photosPresenter.attachView(this);
    }

    private void initList() {
        gridLayoutManager = new GridLayoutManager(this, 3);
        // Sizes each cell of the three-column grid. In list mode (one column) every cell gets 1,
        // the progress footer spans all 3 columns, photos follow getSpanCount's repeating pattern,
        // and any other item gets 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size = 1;
                if (gridLayoutManager.getSpanCount() == 1) {
                    size = 1;
                } else if (fastItemAdapter.getItem(position) instanceof ProgressItem) {
                    size = 3;
                } else if (fastItemAdapter.getItem(position) instanceof ItemPhoto) {
                    size = getSpanCount(position);
                }
                return size;
            }
        });
        listPhotos.setItemAnimator(new SlideInOutBottomAnimator(listPhotos));
        listPhotos.setLayoutManager(gridLayoutManager);
        // The footer is wrapped around the item adapter, so the progress item renders after the
        // last photo.
        listPhotos.setAdapter(footerAdapter.wrap(fastItemAdapter));
        listPhotos.addOnScrollListener(endless);
    }

    /**
     * Repeats every six positions so that each group fills three full rows of a 3-column grid.
     * Positions 0 to 2 take 1 each, position 3 takes 2 and position 4 takes 1, and position 5
     * takes the whole row. For example, position 9 gives 9 % 6 = 3, so it is a two-column cell.
     */
    public int getSpanCount(int position) {
        int spanCount = 1;
        switch (position % 6) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                spanCount = 2;
                break;
            case 4:
                break;
            case 5:
                spanCount = 3;
                break;
        }
        return spanCount;
    }

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

    }


    /**
     * The query is stored even when it is empty, so a later refresh or load-more uses it. Only a
     * non-empty query starts a search, from the first page as a refresh does, so it replaces the
     * results of an earlier query.
     */
    @Override
    public void onSearchAction(String currentQuery) {
        query = currentQuery;
        if (!query.isEmpty()) {
            onRefresh();
        }
    }


    /**
     * Order matters here. Both adapters are emptied before the scroll listener's page count is
     * reset to 1, which requests page 1. Otherwise old items would stay and load-more would
     * continue from the old page.
     */
    @Override
    public void onRefresh() {
        footerAdapter.clear();
        fastItemAdapter.clear();
        endless.resetPageCount(1);
    }

    @Override
    public void showProgress(boolean showProgress, boolean isLoadMore) {
        // A load-more request keeps the list visible and relies on the footer ProgressItem. Only a
        // first-page load covers the screen with the loading view.
        if (!isLoadMore) frameLayoutProgress.showLoading();
    }

    /**
     * The footer and the refresh spinner are cleared so neither stays after a failure.
     */
    @Override
    public void showError(String error) {
        footerAdapter.clear();
        swipe.setRefreshing(false);
        frameLayoutProgress.showEmpty(ContextCompat.getDrawable(this,
                R.drawable.ic_layers), getString(R.string.progressActivityEmptyTitlePlaceholder)
                , error);
    }

    /**
     * Shows the given text in the empty-state view under the placeholder title. Like showError, it
     * first clears the footer and the spinner.
     */
    @Override
    public void showContent(String content) {
        footerAdapter.clear();
        swipe.setRefreshing(false);
        frameLayoutProgress.showEmpty(ContextCompat.getDrawable(this,
                R.drawable.ic_layers), getString(R.string.progressActivityEmptyTitlePlaceholder)
                , content);
    }


    /**
     * An empty first page shows a message naming the query; an empty later page (the end of the
     * results) keeps the pages loaded before it. A non-empty result is appended to the existing
     * items.
     */
    @Override
    public void showPhotos(Collection<Photo> photos) {
        // The item count tells a first page from a later one. After onRefresh has cleared the
        // items, an empty result means the query found nothing.
        if (photos.isEmpty() && fastItemAdapter.getAdapterItemCount() == 0) {
            fastItemAdapter.clear();
            footerAdapter.clear();
            swipe.setRefreshing(false);
            frameLayoutProgress.showEmpty(ContextCompat.getDrawable(this,
                    R.drawable.ic_layers), getString(android.R.string.search_go)
                    , "We could not find any result of " + query);
        } else {
            footerAdapter.clear();
            swipe.setRefreshing(false);
            // Leaves the loading or empty state before appending, so the grid is visible again.
            frameLayoutProgress.showContent();
            Log.d(TAG, "showPhotos: " + photos.size());
            // Items are appended, not replaced, so each new page extends the grid; only onRefresh
            // empties it.
            for (Photo photo : photos) {
                ItemPhoto itemPhoto = new ItemPhoto().withPhoto(photo);
                fastItemAdapter.add(itemPhoto);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state into outState first, and the returned bundle goes to the
        // base class. initAdapter reads it back when the activity is recreated.
        super.onSaveInstanceState(fastItemAdapter.saveInstanceState(outState));
    }

    @Override
    public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
        if (item instanceof ItemPhoto) {
            ItemPhoto itemPhoto = (ItemPhoto) item;
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra(Photo.class.getSimpleName(), itemPhoto.getPhoto());
            Pair<View, String> pair =
                    Pair.create(itemPhoto.getViewHolder(v).image, "image");

            ActivityOptionsCompat activityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair
                    );

            startActivity(intent,
                    activityOptionsCompat.toBundle()
            );

        }
        return true;
    }

    @Override
    public void onActionMenuItemSelected(MenuItem item) {
        // After the span count changes, notifyDataSetChanged makes the list bind and lay out every
        // item again, so the span lookup is asked anew for each cell.
        switch (item.getItemId()) {
            case R.id.action_grid:
                gridLayoutManager.setSpanCount(3);
                fastItemAdapter.notifyDataSetChanged();
                break;

            case 1:
            case R.id.action_list:
                gridLayoutManager.setSpanCount(1);
                fastItemAdapter.notifyDataSetChanged();
                break;
        }

    }
}
