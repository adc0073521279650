/*
 * Shows a scrolling grid of photos that PhotosPresenter fetches page by page, with a dropdown that
 * picks the sort filter and menu actions that switch between a three-column grid and a one-column
 * list. bindView wires up the adapter, the layout, swipe refresh and the presenter, then the
 * dropdown. A dropdown selection or a pull-to-refresh clears the items and resets the endless
 * scroll listener, whose onLoadMore puts up a progress footer and requests the next page with the
 * current filter. The presenter answers through showPhotos, showError or showContent, and each of
 * these removes the footer and stops the refresh spinner.
 */
package com.renraro.wally.ui.fragmnets;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.renraro.wally.R;
import com.renraro.wally.application.utility.Utils;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.presenter.unsplash.PhotosPresenter;
import com.renraro.wally.mvp.views.PhotosView;
import com.renraro.wally.ui.activities.ImageActivity;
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

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PhotosView, FastAdapter.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.list_photos)
    RecyclerView listPhotos;

    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;

    /**
     * The span lookup shares this manager and reads its span count to tell grid mode (3) from list
     * mode (1).
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Holds the photo items; initList wraps it with footerAdapter so the progress footer appears
     * after them.
     */
    FastItemAdapter fastItemAdapter;
    /**
     * This is initialized in its declaration, ahead of the endless field below, because that
     * field's initializer passes it to the scroll listener and would otherwise pass null.
     */
    FooterAdapter<ProgressItem> footerAdapter = new FooterAdapter<>();

    PhotosPresenter photosPresenter;

    @BindView(R.id.frame_layout_progress)
    ProgressFrameLayout progressFrameLayout;

    /**
     * Sort value sent with every page request; it starts as "latest" and each dropdown selection
     * replaces it with the selected label in lowercase.
     */
    String filter = "latest";

    @BindView(R.id.dropdown)
    AppCompatSpinner dropDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the menu_images actions never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public int setContentView() {

        return R.layout.fragment_home;
    }


    @Override
    public void bindView(View view, @Nullable Bundle savedInstanceState) {
        // initAdapter has to run before initList, because initList wraps fastItemAdapter and its
        // span lookup reads it; the dropdown listener is set last, after the presenter that page
        // loads call has been attached.
        initAdapter(savedInstanceState);
        initList();
        initSwipe();
        initPresenter();

        // Each spinner row is inflated from spinner_item with its label in the filter TextView,
        // which onItemSelected reads back to build the filter value.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, R.id.filter, getResources().getStringArray(R.array.sort));

        dropDown.setAdapter(adapter);

        dropDown.setOnItemSelectedListener(this);

    }

    private void initAdapter(Bundle instance) {
        fastItemAdapter = new FastItemAdapter();

        // Restores adapter state from the bundle that onSaveInstanceState filled.
        fastItemAdapter.withSavedInstanceState(instance);
        fastItemAdapter.withOnClickListener(this);
    }

    private void initPresenter() {
        photosPresenter = new PhotosPresenter(getContext());

        photosPresenter.attachView(this);

        // Page 1 comes from the dropdown's first selection (onItemSelected); the endless listener
        // asks for later pages, 100 photos per request.
    }

    private void initList() {
        gridLayoutManager = new GridLayoutManager(getContext(), 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int spancount = 1;

                // With a span count of 1 (list mode), every item takes one span, which is a full
                // row; otherwise the progress footer takes all three columns and photos follow the
                // six-item pattern of getSpanCount.
                if (gridLayoutManager.getSpanCount() != 1) {
                    if (fastItemAdapter.getItem(i) instanceof ProgressItem) {
                        spancount = 3;
                    } else if (fastItemAdapter.getItem(i) instanceof ItemPhoto) {
                        spancount = getSpanCount(i);
                    }
                }

                return spancount;
            }
        });
        listPhotos.setItemAnimator(new SlideInOutBottomAnimator(listPhotos));
        listPhotos.setLayoutManager(gridLayoutManager);
        listPhotos.setAdapter(footerAdapter.wrap(fastItemAdapter));
        // endless is already set at this point because it is a field initializer, which runs when
        // the fragment is constructed.
        listPhotos.addOnScrollListener(endless);

    }

    EndlessRecyclerOnScrollListener endless = new EndlessRecyclerOnScrollListener(footerAdapter) {
        @Override
        public void onLoadMore(int currentPage) {
            // Clearing first keeps at most one progress item in the footer when another page is
            // requested before the previous one has answered.
            footerAdapter.clear();

            footerAdapter.add(new ProgressItem());

            // The listener supplies currentPage; 100 is the number of photos requested per page.
            photosPresenter.getPhotos(currentPage, 100, filter);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns the span of the photo at the given position, repeating a pattern every six items.
     *
     * @param position adapter position
     * @return span size for the item
     */
    public int getSpanCount(int position) {
        int spanCount;
        // Positions 0 to 2 take one span each, 3 takes two, 4 takes one and 5 takes all three, so
        // every six photos fill exactly three rows of a three-column grid; for position 9, 9 % 6 =
        // 3, which gives a two-span cell.
        switch (position % 6) {

            case 3:
                spanCount = 2;
                break;
            case 5:
                spanCount = 3;
                break;
            default:
                spanCount = 1;
                break;
        }
        return spanCount;
    }


    private void initSwipe() {
        int colorPrimary = Utils.getColorByAttr(getContext(), R.attr.colorPrimary);
        int colorAccent = Utils.getColorByAttr(getContext(), R.attr.colorAccent);

        // The refresh arrow is drawn in the theme accent colour on a circle in the primary colour.
        swipe.setColorSchemeColors(colorAccent);
        swipe.setProgressBackgroundColorSchemeColor(colorPrimary);

        swipe.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The adapter writes its state into outState before the super call, so that state ends up
        // in the bundle that initAdapter later restores from.
        super.onSaveInstanceState(fastItemAdapter.saveInstanceState(outState));

    }

    @Override
    public void onRefresh() {
        // Same reset as a dropdown change, but the filter is kept, so the list starts again from
        // page 1 in the current sort order.
        footerAdapter.clear();
        fastItemAdapter.clear();
        endless.resetPageCount(1);
    }

    @Override
    public void showProgress(boolean pullToRefresh, boolean loadmore) {
        // A load-more request already shows the footer ProgressItem added in onLoadMore, so only
        // other loads cover the screen with the loading view.
        if (!loadmore) {
            progressFrameLayout.showLoading();
        }
    }

    @Override
    public void showError(String error) {
        // Removing the footer keeps a spinning progress item from staying below the existing
        // photos after a page fails.
        footerAdapter.clear();
        swipe.setRefreshing(false);
        progressFrameLayout.showEmpty(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_layers),
                getString(R.string.progressActivityEmptyTitlePlaceholder),
                error);

    }

    @Override
    public void showContent(String content) {
        footerAdapter.clear();
        swipe.setRefreshing(false);

        // The message goes through the empty state, with the same icon and title as showError, not
        // through the photo grid.
        progressFrameLayout.showEmpty(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_layers),
                getString(R.string.progressActivityEmptyTitlePlaceholder),
                content);

    }

    @Override
    public void showPhotos(Collection<Photo> photos) {
        footerAdapter.clear();
        // Stops the pull-to-refresh spinner that a pull started, as showError and showContent do.
        swipe.setRefreshing(false);

        // Switches away from the loading or empty state; new items are appended, so earlier pages
        // stay above them.
        progressFrameLayout.showContent();
        for (Photo photo : photos) {
            fastItemAdapter.add(new ItemPhoto().withPhoto(photo));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_images, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // An item id of 1 also takes the list branch.
            case 1:
            case R.id.action_list:
                gridLayoutManager.setSpanCount(1);
                // Forces the span lookup to run again for every item under the new span count.
                fastItemAdapter.notifyDataSetChanged();
                break;
            case R.id.action_grid:
                gridLayoutManager.setSpanCount(3);
                fastItemAdapter.notifyDataSetChanged();
                break;
        }

        // The superclass result is returned for every item, whether or not it was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onClick(View v, IAdapter adapter, IItem item, int position) {

        if (item instanceof ItemPhoto) {

            ItemPhoto itemPhoto = (ItemPhoto) item;

            Intent i = new Intent(getActivity(), ImageActivity.class);
            // The photo is passed to ImageActivity as an extra whose key is Photo's simple class
            // name.
            i.putExtra(Photo.class.getSimpleName(), itemPhoto.getPhoto());

            // The tapped item's image view becomes the shared element, paired with the transition
            // name "image" for the scene animation.
            Pair<View, String> pair = Pair.create(itemPhoto.getViewHolder(v).image, "image");
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
            startActivity(i, optionsCompat.toBundle());
        }
        // Returns true for every item, whether or not it is a photo.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        TextView filter = view.findViewById(R.id.filter);
        // The label text is lowercased, the same form as the "latest" default, before it becomes
        // the filter.
        this.filter = filter.getText().toString().toLowerCase();
        // Clearing both adapters and resetting the listener to page 1 starts the list over for the
        // new filter.
        footerAdapter.clear();
        fastItemAdapter.clear();
        endless.resetPageCount(1);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
