/*
 * Shows a grid of collections the user can tick for adding something to them, and keeps the ticked
 * collection ids in selectedIds. A row's click handler flips that row's icon and adds or removes
 * its collection id. Binding redraws the icon from the same list, so recycled rows show the right
 * state. Callers read the result, or seed it, through getSelectedIds and setSelectedIds.
 */
package com.norvivia.spinner.free.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.views.PickerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddToCollectionRecyclerViewAdapter extends RecyclerView.Adapter<PickerViewHolder> {

    private static final String TAG = "AddToCollectionRecyclerViewAdapter";

    private List<Collection> items;
    private Context context;

    /**
     * Holds collection ids, not positions. The getter returns this live list, so callers and the
     * click handler change the same object.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    public AddToCollectionRecyclerViewAdapter(Context context, List<Collection> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<Collection> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public Collection getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_collection_picker, parent, false);
        final PickerViewHolder holder = new PickerViewHolder(v);

        // The listener is made once per holder, so it reads the adapter position at click time.
        // getItem returns null for NO_POSITION (-1), and the click is then ignored.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collection item = getItem(holder.getAdapterPosition());
                if (item != null) {
                    Integer collectionId = item.getCollectionId();
                    boolean selected = getSelectedIds().contains(collectionId);

                    // The icon is swapped at once, without notify, and the id list is updated
                    // afterwards to match.
                    setItemSelected(!selected, holder);

                    if (selected) {
                        // collectionId is an Integer, so this removes by value through
                        // remove(Object), not by index.
                        getSelectedIds().remove(collectionId);
                    } else {
                        getSelectedIds().add(collectionId);
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        Collection item = getItem(position);
        holder.title.setText(item.getNestedName());

        // The icon is recomputed from selectedIds on every bind, so a recycled holder never keeps
        // another row's tick.
        boolean selected = getSelectedIds().contains(item.getCollectionId());
        setItemSelected(selected, holder);
    }

    private void setItemSelected(boolean selected, PickerViewHolder holder) {
        Drawable image;
        if (selected) {
            image = ContextCompat.getDrawable(context, R.drawable.ic_recipe_check_green);
        } else {
            image = ContextCompat.getDrawable(context, R.drawable.list_add);
        }

        holder.imageView.setImageDrawable(image);
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Replaces the list reference without notifying. Visible rows keep their icons until they are
     * rebound, and later clicks mutate the list passed in here.
     */
    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }
}
