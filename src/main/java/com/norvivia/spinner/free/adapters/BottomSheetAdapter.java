package com.norvivia.spinner.free.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.collection.BottomSheetFavoritesViewModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a basic RecyclerView adapter for the bottom sheet.
 * Stored data is in {@link List} form, and clicks are registered using the {@link OnItemClickListener} interface.
 */
public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder>
{
    /**
     * addItems copies the given entries in, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<BottomSheetFavoritesViewModel> favorites = new ArrayList<>();
    private final OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(BottomSheetFavoritesViewModel item);
    }

    public BottomSheetAdapter(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public BottomSheetAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_bottom_sheet_recipe, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomSheetAdapter.ViewHolder holder, int position)
    {
        holder.bind(favorites.get(position), position, listener);
    }

    @Override
    public int getItemCount()
    {
        return favorites.size();
    }

    /**
     * Remove all items and reset the data set.
     */
    public void clearItems()
    {
        favorites.clear();
        notifyDataSetChanged();
    }

    /**
     * Add multiple items to the data set.
     */
    public void addItems(List<BottomSheetFavoritesViewModel> items)
    {
        // Take the old size before appending: with 3 items and 2 new ones, the insert is reported
        // at position 3 for 2 items.
        int positionStart = favorites.size();
        favorites.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    /**
     * @param item ViewModel that is currently loading.
     */
    public void synchItem(BottomSheetFavoritesViewModel item)
    {
        // The refresh uses the position stored on the view model at its last bind, so the item
        // must have been bound at least once.
        item.setSynching(true);
        notifyItemChanged(item.getPosition());
    }

    /**
     * @param item Update the item to be selected/not selected.
     * @param isSelected Boolean value. True if the item is now selected.
     */
    public void setItemSelection(BottomSheetFavoritesViewModel item, boolean isSelected)
    {
        // Clearing the flag hides the progress bar and lets clicks through to the listener again.
        item.setSynching(false);
        item.setSelected(isSelected);
        notifyItemChanged(item.getPosition());
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView recipeImage, overlayImage;
        private ProgressBar progressBar;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.recipeImage = (ImageView) itemView.findViewById(R.id.bottom_sheet_recipe_image);
            this.overlayImage = (ImageView) itemView.findViewById(R.id.bottom_sheet_recipe_image_overlay);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.bottom_sheet_recipe_progressBar);
        }

        public void bind(final BottomSheetFavoritesViewModel item, int position, final OnItemClickListener listener)
        {
            // Stores the row position on the view model so synchItem and setItemSelection can
            // refresh this row from the item alone.
            item.setPosition(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // if the view model is already marked synching, bypass sending it to the presenter.
                    if (!item.isSynching())
                    {
                        listener.onItemClick(item);
                    }
                }
            });

            // Both visibilities are set on every bind because a recycled holder would otherwise
            // keep the previous item's state.
            progressBar.setVisibility(item.isSynching() ? View.VISIBLE : View.GONE);
            overlayImage.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

            Picasso.get()
                    .load(item.getItem().getRecipeSummary().getPhoto().getUrlString())
                    .placeholder(R.drawable.orange_button_unpressed)
                    .into(this.recipeImage);
        }
    }
}
