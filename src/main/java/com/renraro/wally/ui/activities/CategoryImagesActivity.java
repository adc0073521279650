/*
 * Shows a paged grid of photos for the category passed in the launching intent, with a header
 * image chosen from the category's first title word. onCreate reads the category, then sets up the
 * swipe refresh, the adapter, the grid and last the presenter, which asks for page 1. Later pages
 * are requested by the endless scroll listener. Results come back through the PhotosView
 * callbacks, which append items and clear the spinners. Two adapters share the list:
 * fastItemAdapter holds the photos, and footerAdapter wraps it to show one progress item at the
 * bottom while a page loads.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.renraro.wally.R;
import com.renraro.wally.application.utility.Utils;
import com.renraro.wally.mvp.modle.unsplash.Category;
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

public class CategoryImagesActivity extends BaseDrawerActivity implements PhotosView, SwipeRefreshLayout.OnRefreshListener, FastAdapter.OnClickListener {
    public static final String TAG = CategoryImagesActivity.class.getSimpleName();

    PhotosPresenter photosPresenter;
    @BindView(R.id.list_photos)
    RecyclerView listPhotos;

    /**
     * Sort order sent with every page request; nothing in this class changes it.
     */
    String filter = "latest";
    @BindView(R.id.swipe_photos)
    SwipeRefreshLayout swipe;
    @BindView(R.id.frame_layout_progress)
    ProgressFrameLayout progressFrameLayout;
    @BindView(R.id.image)
    ImageView image;

    FastItemAdapter fastItemAdapter;
    /**
     * Must be declared above endless, because that field's initializer passes footerAdapter and
     * Java runs field initializers in declaration order.
     */
    FooterAdapter<ProgressItem> footerAdapter = new FooterAdapter<>();
    GridLayoutManager gridLayoutManager;

    /**
     * Replaced by the intent's category id and used for the first request and for every later
     * page.
     */
    private int categoryId = 1;
    /**
     * Runs when scrolling nears the end of the list. It replaces any footer item with a single
     * progress item, then requests that page at 100 photos per page.
     */
    EndlessRecyclerOnScrollListener endless = new EndlessRecyclerOnScrollListener(footerAdapter) {
        @Override
        public void onLoadMore(int currentPage) {
            footerAdapter.clear();
            footerAdapter.add(new ProgressItem());
            photosPresenter.getPhotoByCategory(categoryId, currentPage, 100, filter);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_images);
        showBack(true);
        // The extra key is the Category simple class name, so the sender must use the same key.
        // Without a category the activity backs out and none of the setup below runs.
        Category category = (Category) getIntent().getSerializableExtra(Category.class.getSimpleName());
        if (category != null) {
            categoryId = category.getId();
            // The image URL is a string resource followed by the lower-cased first word of the
            // title, so "Nature Landscapes" gives "nature".
            Glide.with(this).load(getString(R.string.random_image) + category.getTitle().toLowerCase().split(" ")[0]).into(image);
            setTitle(category.getTitle());
            initSwipe();
            // The adapter must exist before initList, because its span lookup and the wrapped list
            // adapter both read it.
            initAdapter(savedInstanceState);
            initList();
            initPresenter();
        } else {
            onBackPressed();
        }
    }

    private void initSwipe() {
        int colorPrimary = Utils.getColorByAttr(this, R.attr.colorPrimary);
        int colorAccent = Utils.getColorByAttr(this, R.attr.colorAccent);
        swipe.setColorSchemeColors(colorAccent);
        swipe.setProgressBackgroundColorSchemeColor(colorPrimary);
        swipe.setOnRefreshListener(this);
    }

    private void initAdapter(Bundle instance) {
        fastItemAdapter = new FastItemAdapter();
        // Restores the adapter state that onSaveInstanceState wrote into the bundle.
        fastItemAdapter.withSavedInstanceState(instance);
        fastItemAdapter.withOnClickListener(this);
    }

    private void initPresenter() {
        photosPresenter = new PhotosPresenter(this);
        photosPresenter.attachView(this);
        // Only the first page is requested here; the endless listener requests every page after
        // it.
        photosPresenter.getPhotoByCategory(categoryId, 1, 100, filter);
    }

    private void initList() {
        gridLayoutManager = new GridLayoutManager(this, 3);
        // Sizes each cell of the 3-column grid. A progress item fills the whole row, and photos
        // follow getSpanCount's repeating pattern. In list mode, where the span count is 1, every
        // item takes the single column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (gridLayoutManager.getSpanCount() == 1) {
                    return 1;
                }
                if (fastItemAdapter.getItem(position) instanceof ProgressItem) {
                    return 3;
                }
                if (fastItemAdapter.getItem(position) instanceof ItemPhoto) {
                    return getSpanCount(position);
                }
                return 1;
            }
        });
        listPhotos.setItemAnimator(new SlideInOutBottomAnimator(listPhotos));
        listPhotos.setLayoutManager(gridLayoutManager);
        // The footer adapter wraps the item adapter so the progress item appears after the photos.
        listPhotos.setAdapter(footerAdapter.wrap(fastItemAdapter));
        listPhotos.addOnScrollListener(endless);

    }

    /**
     * Gives a six-item pattern in the 3-column grid. Positions 0–2 take one column each, 3 spans
     * two columns next to 4, and 5 fills a row alone. For example, position 9 (9 % 6 = 3) is wide,
     * and 11 takes the full row.
     */
    public int getSpanCount(int position) {
        switch (position % 6) {
            case 3:
                return 2;
            case 5:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    public void onRefresh() {
        // Empties both adapters and sets the scroll listener back to page 1, so paging starts
        // again from the first page.
        footerAdapter.clear();
        fastItemAdapter.clear();
        endless.resetPageCount(1);
    }

    @Override
    public void showProgress(boolean showProgress, boolean isLoadMore) {
        // Later page loads show the footer spinner from onLoadMore instead, so only a full load
        // replaces the screen with the loading view.
        if (!isLoadMore)
            progressFrameLayout.showLoading();
    }

    @Override
    public void showError(String error) {
        footerAdapter.clear();
        swipe.setRefreshing(false);
        // Errors use the same empty-state view as messages, with the footer and the refresh
        // spinner cleared so no spinner is left behind.
        progressFrameLayout.showEmpty(ContextCompat.getDrawable(this, R.drawable.ic_layers), getString(R.string.progressActivityEmptyTitlePlaceholder), error);
    }

    @Override
    public void showContent(String content) {
        // Messages use the empty-state view, and the footer and the refresh spinner are cleared
        // first.
        footerAdapter.clear();
        swipe.setRefreshing(false);
        progressFrameLayout.showEmpty(ContextCompat.getDrawable(this, R.drawable.ic_layers), getString(R.string.progressActivityEmptyTitlePlaceholder), content);
    }

    @Override
    public void showPhotos(Collection<Photo> photos) {
        // New photos are appended after the ones already shown; onRefresh is what empties the
        // list.
        footerAdapter.clear();
        swipe.setRefreshing(false);
        progressFrameLayout.showContent();
        for (Photo photo : photos) {
            fastItemAdapter.add(new ItemPhoto().withPhoto(photo));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_images, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_grid:
                // Changing the span count needs a full rebind so the span lookup is asked again
                // for every position.
                gridLayoutManager.setSpanCount(3);
                fastItemAdapter.notifyDataSetChanged();
                break;
            case 1:
            case R.id.action_list:
                gridLayoutManager.setSpanCount(1);
                fastItemAdapter.notifyDataSetChanged();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state into outState and returns it, and that bundle is then
        // passed to the superclass.
        super.onSaveInstanceState(fastItemAdapter.saveInstanceState(outState));
    }

    @Override
    public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
        if (item instanceof ItemPhoto) {
            ItemPhoto itemPhoto = (ItemPhoto) item;
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra(Photo.class.getSimpleName(), itemPhoto.getPhoto());
            // The tapped photo's image view is shared with ImageActivity under the transition name
            // "image".
            Pair<View, String> pair = Pair.create(itemPhoto.getViewHolder(v).image, "image");
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair);
            startActivity(intent, optionsCompat.toBundle());
        }
        // Every click is reported as handled, whether or not the item is a photo.
        return true;
    }
}
