/*
 * Holds the image and title views of one collection-picker grid cell. They are found once by id in
 * the constructor and left public; this class sets no content itself.
 */
package com.norvivia.spinner.free.views;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;

public class PickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView title;

    public PickerViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.collection_picker_grid_item_image_view);
        title = itemView.findViewById(R.id.collection_picker_grid_item_text_view);
    }
}
