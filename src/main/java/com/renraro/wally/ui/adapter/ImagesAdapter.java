/*
 * Shows Image items, likely from Realm going by the base class, as cards whose pictures Glide
 * loads from each item's stored path. Card taps go to an optional listener along with the item's
 * image view.
 */
package com.renraro.wally.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.entitiys.Image;
import com.renraro.wally.ui.adapter.holders.WallyHomeHolder;
import com.renraro.wally.ui.adapter.interfaces.OnImageDownloadedClickedListener;

public class ImagesAdapter extends RealmRecyclerViewAdapter<Image> {
    Activity activity;
    OnImageDownloadedClickedListener onImageDownloadedClickedListener;

    /**
     * The adapter reads this field when a card is tapped, so it can be set at any time, and if it
     * stays null, taps do nothing.
     */
    public void setOnImageDownloadedClickedListener(OnImageDownloadedClickedListener onImageDownloadedClickedListener) {
        this.onImageDownloadedClickedListener = onImageDownloadedClickedListener;
    }

    /**
     * Glide requests are tied to this activity, which therefore must outlive the adapter's binding
     * work.
     */
    public ImagesAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new WallyHomeHolder(inflater.inflate(R.layout.list_item_wally_home, null));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int pos,final Image item) {
        final WallyHomeHolder wallyHomeHolder = (WallyHomeHolder) genericHolder;
        // Reads item.getImagePath() directly, so the value must be a source Glide can load.
        Glide.with(activity)
                .load(item.getImagePath())
                .into(wallyHomeHolder.imageWally);

        wallyHomeHolder.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageDownloadedClickedListener != null) {
                    // The ImageView is passed with the item, so the receiver has the exact view
                    // that was tapped.
                    onImageDownloadedClickedListener.OnImageClicked(item, wallyHomeHolder.imageWally);
                }
            }
        });
    }
}
