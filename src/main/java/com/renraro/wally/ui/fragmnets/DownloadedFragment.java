/*
 * Shows downloaded photos in a grid and opens a photo with a shared-element transition when it is
 * tapped. bindView sets up the adapter and a three-column GridLayoutManager before it creates the
 * presenter and requests the downloaded photos. The presenter answers through the PhotosView
 * methods. In grid mode a repeating pattern of six items gives some cells wider spans, and the
 * options menu switches between one column and three.
 */
package com.renraro.wally.ui.fragmnets;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.presenter.unsplash.PhotosPresenter;
import com.renraro.wally.mvp.views.PhotosView;
import com.renraro.wally.ui.activities.ImageActivity;
import com.renraro.wally.ui.adapter.items.ItemPhoto;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.itemanimators.SlideInOutBottomAnimator;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

public class DownloadedFragment extends BaseFragment implements PhotosView, FastAdapter.OnClickListener {

    private static final String TIME_PATTERN = "hh:mm a";
    public static final String TAG = DownloadedFragment.class.getSimpleName();
    @BindView(R.id.list_photos)
    RecyclerView listPhotos;
    @BindView(R.id.frame_layout_progress)
    ProgressFrameLayout frameLayoutProgress;
    FastItemAdapter fastItemAdapter;
    GridLayoutManager gridLayoutManager;
    PhotosPresenter photosPresenter;
    /**
     * The calendar and both formats are created in bindView with the default locale; TIME_PATTERN
     * gives a 12-hour clock with an AM/PM marker, for example 03:05 PM.
     */
    private Calendar calendar;
    private DateFormat dateFormat;
    private SimpleDateFormat timeFormat;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the list and grid toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_downloaded;
    }

    @Override
    public void bindView(View view, @Nullable Bundle savedInstanceState) {
        initAdapter();
        setupRecycler();

        calendar = Calendar.getInstance();
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());

        initPresenter();
    }

    private void initAdapter() {
        fastItemAdapter = new FastItemAdapter();
        fastItemAdapter.withOnClickListener(this);
    }

    private void initPresenter() {
        photosPresenter = new PhotosPresenter(getContext());
        photosPresenter.attachView(this);
        photosPresenter.getDownloadedPhotos();
    }

    private void setupRecycler() {

        gridLayoutManager = new GridLayoutManager(getContext(), 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // With one column every item takes one span, the full row; getSpanCount returns
                // values up to 3, which fit only the three-column grid.
                if (gridLayoutManager.getSpanCount() != 1) {
                    return getSpanCount(position);
                } else {
                    return 1; //Full horizontal
                }

            }
        });

        listPhotos.setItemAnimator(new SlideInOutBottomAnimator(listPhotos));
        listPhotos.setLayoutManager(gridLayoutManager);
        listPhotos.setAdapter(fastItemAdapter);

    }

    public int getSpanCount(int position) {
        // The pattern repeats every six positions: positions 0 to 2 fill one row with one column
        // each, 3 takes two columns and 4 takes one, and 5 takes a whole row; for example,
        // position 9 gives 9 % 6 = 3 and so a span of 2.
        int pos = position % 6;
        int xMult = 1;

        switch (pos) {
            case 3:
                //spans two of the three columns
                xMult = 2;
                break;

            case 5:
                //has full horizontal size in grid
                xMult = 3;
                break;

            default:
                xMult = 1;
        }


        return xMult;
    }

    @Override
    public void showProgress(boolean showProgress, boolean isLoadMore) {
        // Both flags are ignored; any progress call shows the loading state.
        frameLayoutProgress.showLoading();
    }

    @Override
    public void showError(String error) {
        // Shows the placeholder strings; the error text passed in is not displayed.
        frameLayoutProgress.showEmpty(ContextCompat.getDrawable(getContext(), R.drawable.ic_layers),
                getString(R.string.progressActivityEmptyTitlePlaceholder),
                getString(R.string.progressActivityEmptyContentPlaceholder));
    }

    @Override
    public void showContent(String content) {

    }

    @Override
    public void showPhotos(Collection<Photo> photos) {
        frameLayoutProgress.showContent();
        // Clears first, so a repeated delivery replaces the grid instead of adding to it.
        fastItemAdapter.clear();
        for (Photo photo : photos) {
            fastItemAdapter.add(new ItemPhoto().withPhoto(photo));
        }
    }

    @Override
    public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
        if (item instanceof ItemPhoto) {
            ItemPhoto itemPhoto = (ItemPhoto) item;
            Intent intent = new Intent(getActivity(), ImageActivity.class);
            intent.putExtra(Photo.class.getSimpleName(), itemPhoto.getPhoto());
            // The tapped item's image view becomes the shared element, paired with the transition
            // name "image".
            Pair<View, String> pair = Pair.create(itemPhoto.getViewHolder(v).image, "image");
            ActivityOptionsCompat activityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
            startActivity(intent, activityOptionsCompat.toBundle());
        }

        // Every click is reported as consumed.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_images, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list:
            case 1:
                gridLayoutManager.setSpanCount(1);
                // Span sizes are recomputed for each position, so all items must be laid out again
                // after the column count changes.
                fastItemAdapter.notifyDataSetChanged();
                break;
            case R.id.action_grid:
                gridLayoutManager.setSpanCount(3);
                fastItemAdapter.notifyDataSetChanged();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
