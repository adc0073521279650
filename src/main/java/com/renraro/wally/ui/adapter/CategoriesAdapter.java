/*
 * Binds Category items to rows that show the title and an image loaded with Glide. Taps are
 * forwarded to an optional listener, and list handling comes from BaseAdapter.
 */
package com.renraro.wally.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.renraro.wally.R;
import com.renraro.wally.mvp.modle.entitiys.category.Category;
import com.renraro.wally.ui.adapter.holders.CategoriesViewHolder;
import com.renraro.wally.ui.adapter.interfaces.OnCategoryClickListener;

public class CategoriesAdapter extends BaseAdapter<Category> {
    /**
     * The adapter reads this field at tap time, so a listener set after binding still receives
     * clicks, and null means taps are ignored.
     */
    OnCategoryClickListener onCategoryClickListener;

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClickListener) {
        this.onCategoryClickListener = onCategoryClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new CategoriesViewHolder(inflater.inflate(R.layout.list_item_category, null));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int pos, final Category item) {
        final CategoriesViewHolder holder = (CategoriesViewHolder) genericHolder;
        holder.textCategory.setText(item.getTitle());
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCategoryClickListener != null) {
                    onCategoryClickListener.OnCategoryClicked(item);
                }
            }
        });
        // The image URL is the random_image string followed by the first whitespace-separated word
        // of the title; for example, the title "Night Sky" appends "Night". If the title starts
        // with whitespace, an empty word is appended.
        Glide.with(genericHolder.itemView.getContext())
                .load(holder.itemView.getContext().getString(R.string.random_image)
                        + item.getTitle().split("\\s")[0])
                .into(holder.imageCategory);
    }

}
