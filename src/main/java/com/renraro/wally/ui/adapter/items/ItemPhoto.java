/*
 * FastAdapter item for a Photo. bindView paints the image view with the photo's colour and lets
 * Glide load the regular URL over it. unbindView cancels and clears, so a recycled row starts
 * blank. The layout id doubles as the view type.
 */
package com.renraro.wally.ui.adapter.items;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Photo;

import java.util.List;

/**
 * One photo in the photo lists (home, category, search, downloaded): the regular-size image,
 * on the photo's own colour while it loads.
 */
public class ItemPhoto extends AbstractItem<ItemPhoto, ItemPhoto.ViewHolder> {

    /**
     * Set through withPhoto before binding; bindView reads it without a null check.
     */
    private Photo photo;

    public ItemPhoto withPhoto(Photo photo) {
        this.photo = photo;
        return this;
    }

    public Photo getPhoto() {
        return photo;
    }

    @Override
    public int getType() {
        return R.layout.list_item_wally_home;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_wally_home;
    }

    /**
     * Also used by the lists on a clicked view, to reach its image for the shared transition.
     */
    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // The colour stays visible as the background until the image covers it; an unusable colour
        // falls back to transparent instead of throwing.
        holder.image.setBackgroundColor(parseColor(photo.getColor()));
        // With no URLs, only the colour is shown.
        if (photo.getUrls() != null) {
            Glide.with(holder.itemView.getContext())
                    .load(photo.getUrls().getRegular())
                    .centerCrop()
                    .crossFade()
                    .into(holder.image);
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Cancelling stops a slow earlier load from filling the view after it has been reused.
        Glide.clear(holder.image);
        holder.image.setImageDrawable(null);
    }

    /**
     * The API gives colours as "#RRGGBB"; a missing or malformed one gives transparent.
     */
    private static int parseColor(String color) {
        // Color.parseColor does not accept null, so null is checked first. Example: "#60544D"
        // parses, while "60544D" without the '#' throws and gives transparent.
        if (color == null) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
