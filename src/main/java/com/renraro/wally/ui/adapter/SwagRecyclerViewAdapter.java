/*
 * Generic RecyclerView adapter that keeps its items in one public list and leaves subclasses to
 * supply only the regular row views and the footer layout. A null entry in the list is treated as
 * a footer row, shown as an indeterminate progress bar, and any other entry as a regular item.
 * getItemViewType makes this choice, and onCreateViewHolder and onBindViewHolder route each row to
 * the matching hook. Each mutator changes the list and then raises the matching insert or remove
 * notification, or a full data-set change for bulk adds. remove(int) records the removed item and
 * its index so that undoRemove can put it back.
 */
package com.renraro.wally.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SwagRecyclerViewAdapter<Type> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = SwagRecyclerViewAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder throws for any other code.
     */
    private final int ITEM_VIEW_TYPE_BASIC = 0;
    private final int ITEM_VIEW_TYPE_FOOTER = 1;
    /**
     * Single-level undo buffer holding the item from the most recent remove(int) call, with its
     * index in pos; removeItem does not fill it, and undoRemove empties it.
     */
    private Type removedItem = null;
    private int pos;
    public ArrayList<Type> rootList = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Null marks a footer slot; for example, a list [a, b, null] shows two items followed by a
        // progress footer.
        if (rootList.get(position) != null) {
            return ITEM_VIEW_TYPE_BASIC;
        } else {
            return ITEM_VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_VIEW_TYPE_BASIC) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            holder = onCreateBasicItemViewHolder(parent, viewType, layoutInflater);

        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            holder = onCreateFooterViewHolder(parent, viewType);


        } else {
            // Reached only if a subclass overrides getItemViewType to return a code other than 0
            // or 1.
            throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
        }
        return holder;
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, final int viewType, LayoutInflater layoutInflater);


    /**
     * View holder for ad items.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {

        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base view holder for progress bar items.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }



    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (getItemViewType(position) == ITEM_VIEW_TYPE_BASIC) {
            //Bind view holders for regular items.
            onBindBasicItemView(viewHolder, position, rootList.get(position));


        } else {

            // Bind view holders for footer(progress bar) items.
            onBindFooterView(viewHolder, position);

        }


    }

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position, Type type);

    @Override
    public int getItemCount() {
        return rootList.size();
    }

    public Type getItem(int position) {
        return rootList.get(position);
    }

    public Type getLast() {
        // Throws an IndexOutOfBoundsException when the list is empty, because the index becomes
        // -1.
        return rootList.get(rootList.size() - 1);
    }


    /**
     * Inserts at pos and shifts later items right; pos must lie between 0 and the current size
     * inclusive.
     */
    public void undoRemoved(int pos, Type type) {
        rootList.add(pos, type);
        notifyItemInserted(pos);

    }

    public void add(Type type) {
        rootList.add(type);
        notifyItemInserted(rootList.size() - 1);

    }

    public void addFirst(Type type) {
        rootList.add(0, type);
        notifyItemInserted(0);

    }

    public void clear() {
        // Removes from the front one item at a time so that each removal gets its own
        // notifyItemRemoved(0); afterwards the undo buffer holds the last item removed, at index
        // 0.
        while (!rootList.isEmpty())
            remove(0);
    }

    /**
     * Appends the given items to the data set and calls notifyDataSetChanged directly.
     *
     * @param newDataSetItems items to append
     */
    public void addItems(@NonNull List<Type> newDataSetItems) {
        rootList.addAll(newDataSetItems);
        notifyDataSetChanged();
    }

    public void addItem(Type item) {
        // The duplicate check uses equals through contains; an item already present is skipped and
        // no notification fires.
        if (!rootList.contains(item)) {
            rootList.add(item);
            notifyItemInserted(rootList.size() - 1);
        }
    }

    public void addItem(Type item, int position) {
        if (!rootList.contains(item)) {
            rootList.add(position, item);
            notifyItemInserted(position);
        }

    }

    public void removeItem(int position) {
        // -1 is ignored, so the result of a failed indexOf can be passed straight in.
        if (position != -1) {
            rootList.remove(position);
            notifyItemRemoved(position);
        }

    }

    public void addItems(@NonNull ArrayList<Type> newDataSetItems) {
        rootList.addAll(newDataSetItems);
        notifyDataSetChanged();
    }


    public void removeItem(Type item) {
        // Only the first equal occurrence is removed.
        int indexOfItem = rootList.indexOf(item);

        if (indexOfItem != -1) {
            rootList.remove(indexOfItem);
            notifyItemRemoved(indexOfItem);
        }


    }

    public Type remove(int position) {
        removedItem = rootList.remove(position);
        // Stores the index so that undoRemove reinserts the item at the same place; the next
        // remove(int) overwrites it.
        pos = position;

        notifyItemRemoved(position);
        return removedItem;
    }

    public void undoRemove() {
        // Does nothing when no removal is pending, so a second call is a no-op; a removed null
        // footer entry cannot be restored, because null here means nothing is pending.
        if (removedItem != null) {
            undoRemoved(pos, removedItem);
            pos = 0;
            removedItem = null;
        }
    }

    public void addAll(Collection<Type> newList) {
        // Replaces the whole content, whereas addItems appends to it.
        rootList.clear();
        rootList.addAll(newList);

        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return rootList.size() <= 0;
    }

    public List<Type> getValues() {
        // Returns a shallow copy, so callers can change the returned list without affecting the
        // adapter.
        return new ArrayList<>(rootList);
    }

    public boolean contain(Object object) {
        return rootList.contains(object);
    }


    /**
     * @param parent   parent view group the load more (progress bar) layout is inflated into
     * @param viewType type of progress item
     * @return View holder that holds the load more layout
     */
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, final int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(loadMoreLayout(), parent, false);
        // onBindFooterView casts to this holder type, so a subclass that overrides this method
        // must also override onBindFooterView or return a ProgressViewHolder.
        return new BaseAdapter.ProgressViewHolder(v);

    }

    public void onBindFooterView(RecyclerView.ViewHolder genericHolder, int position) {
        BaseAdapter.ProgressViewHolder holder = (BaseAdapter.ProgressViewHolder) genericHolder;
        holder.progressBar.setIndeterminate(true);
    }

    public abstract int loadMoreLayout();

    public ArrayList<Type> getRootList() {
        // Returns the live list; changes made through it skip the adapter notifications, so
        // callers must notify the adapter themselves.
        return rootList;
    }


}
