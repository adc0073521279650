/*
 * FastAdapter item that wraps a Category. The adapter calls getViewHolder for new rows, bindView
 * to fill a row, and unbindView when the row is recycled. getType keeps these rows apart from
 * other item kinds. The picture is loaded by appending the first word of the lowercased title to
 * the random_image string.
 */
package com.renraro.wally.ui.adapter.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.unsplash.Category;

import java.util.List;

/**
 * One category in the categories list: its title and photo count over a picture chosen by the
 * first word of the title (the same picture CategoryImagesActivity shows as its header).
 */
public class ItemCategory extends AbstractItem<ItemCategory, ItemCategory.ViewHolder> {

    /**
     * Set through withCategory before the item is added; bindView reads it without a null check.
     */
    private Category category;

    public ItemCategory withCategory(Category category) {
        this.category = category;
        return this;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public int getType() {
        // The layout id also serves as the view type, keeping it distinct from items with other
        // layouts.
        return R.layout.list_item_category;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_category;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context context = holder.itemView.getContext();
        // A null title is shown as empty text and yields an empty word for the picture.
        String title = category.getTitle() == null ? "" : category.getTitle();
        holder.title.setText(title);
        holder.count.setText(context.getString(R.string.photo_count, category.getPhotoCount()));
        // Example: the title "Nature Scenes" appends "nature". An empty title appends "", and so
        // does a title starting with a space, because split gives an empty first element.
        Glide.with(context)
                .load(context.getString(R.string.random_image) + title.toLowerCase().split(" ")[0])
                .centerCrop()
                .crossFade()
                .into(holder.image);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Cancels any load still running, so it cannot land in the holder after reuse, then clears
        // the text and the image it left.
        Glide.clear(holder.image);
        holder.image.setImageDrawable(null);
        holder.title.setText(null);
        holder.count.setText(null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once, when the holder is created.
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
        }
    }
}
