/*
 * The owner sets the listener, the product and the SKUs in any order, and each data setter redraws
 * the whole list. Rows bound before the product arrives show prices and ignore taps. Once
 * setmProduct triggers a rebind, owned SKUs switch to the owned label. The product is read when a
 * tap happens, so a tap always hands over the latest product.
 */
package com.renraro.wally.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renraro.wally.R;
import com.renraro.wally.ui.adapter.interfaces.InAppListener;

import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tip SKUs of the billing inventory: title, description and price, marked when owned.
 * A tap hands the SKU and the current product to the InAppListener.
 */
public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolder> {

    /**
     * Display order is insertion order; replacing a SKU keeps its position.
     */
    private final List<Sku> skus = new ArrayList<>();
    private Inventory.Product mProduct;
    private InAppListener inAppListener;

    public void setInAppListener(InAppListener inAppListener) {
        this.inAppListener = inAppListener;
    }

    /**
     * The product whose purchases tell whether a SKU is owned; it is passed on with each tap.
     */
    public void setmProduct(Inventory.Product product) {
        this.mProduct = product;
        notifyDataSetChanged();
    }

    /**
     * Adds the SKUs; one already listed (a reloaded inventory) is replaced in place, so a reload
     * does not list it twice.
     */
    public void addAll(List<Sku> newSkus) {
        for (Sku sku : newSkus) {
            // Matching uses Sku.equals. Example: skus [a, b] and newSkus [b2, c], where b2 equals
            // b: b2 replaces index 1 and c is appended, giving [a, b2, c].
            int index = skus.indexOf(sku);
            if (index >= 0) {
                skus.set(index, sku);
            } else {
                skus.add(sku);
            }
        }
        // One full refresh after the loop instead of one notification per item.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Sku sku = skus.get(position);
        holder.title.setText(sku.getDisplayTitle());
        holder.description.setText(sku.description);
        // A SKU counts as owned when the product holds a PURCHASED purchase of it; while there is
        // no product, every row shows its price.
        boolean owned = mProduct != null && mProduct.getPurchaseInState(sku, Purchase.State.PURCHASED) != null;
        holder.price.setText(owned ? holder.itemView.getContext().getString(R.string.tip_owned) : sku.price);
        // A new listener on every bind captures this row's SKU, so a recycled holder never sends
        // the SKU it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until both the listener and the product are set.
                if (inAppListener != null && mProduct != null) {
                    inAppListener.OnItemClicked(sku, mProduct);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, not on every bind.
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            price = itemView.findViewById(R.id.price);
        }
    }
}
