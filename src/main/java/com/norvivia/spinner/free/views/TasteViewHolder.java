/*
 * Holds the image, check-mark image and title views of one taste grid item. They are found once by
 * id in the constructor and exposed as public fields so other code can set their content.
 */
package com.norvivia.spinner.free.views;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;

public class TasteViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageView check;

    public TextView title;

    public TasteViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.taste_item_image_view);
        check = itemView.findViewById(R.id.taste_item_check);
        title = itemView.findViewById(R.id.taste_item_text_view);
    }
}
