/*
 * Lays out collections in a grid with two cell kinds. When the user owns the collections, position
 * 0 is a create-collection cell; every other position is a normal collection cell. Both kinds bind
 * the Collection at their own list index and get the shared OnItemClickListener, which reports
 * collection, create and profile clicks. The list can be replaced, appended to or cleared, each
 * with the matching RecyclerView notification.
 */
package com.norvivia.spinner.free.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.IUserBase;
import com.norvivia.spinner.free.views.CollectionViewHolder;
import com.norvivia.spinner.free.views.CreateCollectionViewHolder;

import java.util.List;

public class CollectionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Collection> mItems;
    private final OnItemClickListener listener;
    private Boolean mUserOwnsCollection;

    private static final int VIEW_TYPE_CREATE_COLLECTION = 0;
    private static final int VIEW_TYPE_COLLECTION = 1;

    public CollectionRecyclerViewAdapter(List<Collection> items, OnItemClickListener listener, Boolean userOwnsCollection) {
        mItems = items;
        this.listener = listener;
        mUserOwnsCollection = userOwnsCollection;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 becomes the create cell only when the owner flag is true. mItems.get(0) is
        // still what that cell is bound to, so index 0 of the list belongs to the create cell
        // rather than to a shown collection.
        if(mUserOwnsCollection && position == 0){
            return VIEW_TYPE_CREATE_COLLECTION;
        }

        return VIEW_TYPE_COLLECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        if(viewType == VIEW_TYPE_CREATE_COLLECTION){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_create_collection, parent, false);
            vh = new CreateCollectionViewHolder(v);
        }
        else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_collections, parent, false);
            vh = new CollectionViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // The view type is worked out again here, so it matches the holder class made in
        // onCreateViewHolder and the casts hold.
        if(viewType == VIEW_TYPE_CREATE_COLLECTION){
            ((CreateCollectionViewHolder) holder).bind(mItems.get(position), position, listener);
        }
        else{
            ((CollectionViewHolder) holder).bind(mItems.get(position), position, listener);
        }
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public Collection getItem(int position) {
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        } else {
            return null;
        }
    }

    /**
     * Empties the list object itself, so a list a caller got from getItems is emptied too.
     */
    public void clear(){
        mItems.clear();
        notifyDataSetChanged();
    }

    public List<Collection> getItems() {
        return mItems;
    }

    public void setItems(List<Collection> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the held list must allow addAll. Example: with 10 items, adding 5
     * reports an insert at 10 with a count of 5, and existing rows are not rebound.
     */
    public void addItems(List<Collection> items) {
        int positionStart = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public interface OnItemClickListener {
        void onCollectionClick(Collection c, int position);
        void onCreateCollectionClick(Collection c, int position);
        void onProfileClick(IUserBase user);
    }
}
