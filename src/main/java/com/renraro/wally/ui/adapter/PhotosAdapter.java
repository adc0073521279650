/*
 * Displays UnSplash photos in paged cards and supplies a progress footer as the load-more row for
 * SwagRecyclerViewAdapter. Each card loads twice: a blurred thumbnail into a background view, and
 * the regular image, resized, on top. Taps go to an optional listener with the foreground image
 * view.
 */
package com.renraro.wally.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.entitiys.UnSplash;
import com.renraro.wally.ui.adapter.holders.WallyHomeHolder;
import com.renraro.wally.ui.adapter.interfaces.OnImageClickListener;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PhotosAdapter extends SwagRecyclerViewAdapter<UnSplash> {
    /**
     * Width and height in pixels, 480 by 400, that the regular image is resized to before it is
     * shown and cached.
     */
    public static final int[] NORMAL = new int[]{480, 400};
    Activity activity;
    OnImageClickListener onImageClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new WallyHomeHolder(inflater.inflate(R.layout.list_item_wally_home, null));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int pos, final UnSplash item) {
        final WallyHomeHolder wallyHomeHolder = (WallyHomeHolder) genericHolder;
        // The blurred thumb URL fills bImageView, giving the card a backdrop while the larger
        // regular image is still loading.
        Glide.with(activity)
                .load(item.getUrls().getThumb())
                .bitmapTransform(new BlurTransformation(activity))
                .into(wallyHomeHolder.bImageView);
        // The regular URL is resized with override and, with DiskCacheStrategy.RESULT, stored on
        // disk at that resized size rather than as the full download; memory caching stays on.
        Glide.with(activity)
                .load(item.getUrls().getRegular())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(NORMAL[0], NORMAL[1])
                .into(wallyHomeHolder.imageWally);

        wallyHomeHolder.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    onImageClickListener.OnImageClicked(item, wallyHomeHolder.imageWally);
                }
            }
        });
    }

    /**
     * Layout inflated for the footer row that the base adapter shows while more items load.
     */
    @Override
    public int loadMoreLayout() {
        return R.layout.footer_base_addapter_progress;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * The activity scopes every Glide request, and the blur transformation is created from it too.
     */
    public PhotosAdapter(Activity activity) {
        this.activity = activity;
    }
}
