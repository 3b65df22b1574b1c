/*
 * Holds the "create collection" tile, which has no child views to look up. bind only sends a click
 * on the whole row to the listener's onCreateCollectionClick with the item and its position.
 */
package com.norvivia.spinner.free.views;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.norvivia.spinner.free.adapters.CollectionRecyclerViewAdapter;
import com.norvivia.spinner.free.models.Collection;

public class CreateCollectionViewHolder extends RecyclerView.ViewHolder {
    public CreateCollectionViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final Collection item, final int position, final CollectionRecyclerViewAdapter.OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreateCollectionClick(item, position);
            }
        });
    }
}
