/*
 * Shows one collection in a RecyclerView row. The constructor finds each child view once by id.
 * bind fills four photo slots through Picasso, plus the title, the recipe count, the "created by"
 * line and the creator's stats. It sends a row click to onCollectionClick and a click on the
 * cook-and-stats area to onProfileClick. Rows are recycled, so bind sets every view on each call
 * and blanks them when there is no creator.
 */
package com.norvivia.spinner.free.views;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.adapters.CollectionRecyclerViewAdapter;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.Photo;
import com.norvivia.spinner.free.models.Submitter;
import com.norvivia.spinner.free.utils.Utils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.List;

public class CollectionViewHolder extends RecyclerView.ViewHolder {
    /**
     * bind reaches these four slots by field name through reflection. Renaming them makes the
     * lookup throw NoSuchFieldException, which is caught, so that slot is simply left as it was.
     */
    ImageView imageView1, imageView2, imageView3, imageView4;
    TextView collectionTitle, recipeCount,
            cookDescription, statsFollowersCount, statsFavoritesCount, statsMadeRecipesCount;
    LinearLayout cookAndStatsContainer;

    private static final String TAG = "CollectionViewHolder";

    public CollectionViewHolder(View itemView) {
        super(itemView);

        imageView1 = itemView.findViewById(R.id.grid_item_collection_imageView1);
        imageView2 = itemView.findViewById(R.id.grid_item_collection_imageView2);
        imageView3 = itemView.findViewById(R.id.grid_item_collection_imageView3);
        imageView4 = itemView.findViewById(R.id.grid_item_collection_imageView4);

        collectionTitle = itemView.findViewById(R.id.grid_item_title_textView);
        recipeCount = itemView.findViewById(R.id.grid_item_recipe_count_textView);
        cookAndStatsContainer = itemView.findViewById(R.id.cook_and_stats_container);
        cookDescription = itemView.findViewById(R.id.grid_item_cook);

        statsFollowersCount = itemView.findViewById(R.id.stats_followers_amount);
        statsFavoritesCount = itemView.findViewById(R.id.stats_favorites_amount);
        statsMadeRecipesCount = itemView.findViewById(R.id.stats_i_made_it_amount);
    }

    public void bind(final Collection item, final int position, final CollectionRecyclerViewAdapter.OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCollectionClick(item, position);
            }
        });

        List<Photo> itemPhotos = item.getPhotos();
        Picasso picassoInstance = Picasso.get();

        // Always fills four slots. A missing list entry, a null photo or an exception from
        // getUrlString leaves urlString null. With two photos, slots 1–2 load their URLs and slots
        // 3–4 get the background drawable.
        for (int i = 0; i < 4; i++) {
            String urlString = null;

            if (itemPhotos != null && i < itemPhotos.size()) {
                Photo photo = itemPhotos.get(i);

                if (photo != null) {
                    try {
                        urlString = photo.getUrlString();
                    } catch (Exception e) {
                    }
                }

            }

            // Converts the 0-based loop index to the 1-based field suffix: i = 0 selects
            // imageView1.
            int imageView = i + 1;

            ImageView currentImage;

            try {
                // Image views are looked up by name: imageView1 .. imageView4
                Field myField = this.getClass().getDeclaredField("imageView" + ((Integer) imageView).toString());
                currentImage = (ImageView) myField.get(this);

                // A non-empty URL loads with the background as placeholder. Otherwise the
                // background itself is loaded, which also replaces any image left from a recycled
                // row.
                if (urlString != null && urlString.length() > 0)
                    picassoInstance.load(urlString)
                            .placeholder(R.drawable.collection_image_background)
                            .into(currentImage);
                else {
                    picassoInstance.load(R.drawable.collection_image_background)
                            .placeholder(R.drawable.collection_image_background)
                            .into(currentImage);
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        collectionTitle.setText(item.getNestedName());
        // Built as count, space, then the localized suffix: 12 gives "12 " followed by the
        // collection_recipe_count string.
        recipeCount.setText(item.getRecipeCount() + " " + itemView.getContext().getString(R.string.collection_recipe_count));

        Submitter submitter = item.getCreator();

        if (submitter != null) {
            String submitterNameRaw = submitter.getName();
            String submitterPrefixRaw = itemView.getContext().getString(R.string.collection_created_by);

            SpannableString cookNameString = new SpannableString(submitterPrefixRaw + " " + submitterNameRaw);

            // The black span starts right after the prefix and runs to the end, covering the
            // joining space and the name. With a 10-character prefix and a 3-character name it
            // spans 10 to 14. It is applied only for a user id above 0.
            if (submitter.getUserId() > 0) {
                cookNameString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        submitterPrefixRaw.length(),
                        submitterPrefixRaw.length() + 1 + submitterNameRaw.length(),
                        0);
            }

            cookDescription.setText(cookNameString);
        } else {
            cookDescription.setText("");
        }

        // The click listener is attached even when there is no creator, and it then passes a null
        // submitter to onProfileClick.
        View.OnClickListener profileLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProfileClick(submitter);
            }
        };

        cookAndStatsContainer.setOnClickListener(profileLinkClickListener);

        if (submitter != null) {
            // Each count is turned into display text by Utils.truncateNumber before it is shown.
            String submitterFavoritesCount = Utils.truncateNumber(submitter.getFavoritesCount());
            String submitterFollowersCount = Utils.truncateNumber(submitter.getFollowersCount());
            String submitterMadeRecipesCount = Utils.truncateNumber(submitter.getMadeRecipesCount());

            statsFavoritesCount.setText(submitterFavoritesCount);
            statsFollowersCount.setText(submitterFollowersCount);
            statsMadeRecipesCount.setText(submitterMadeRecipesCount);
        } else {
            // Blanking clears stats that a recycled row may still show from an earlier item.
            statsFavoritesCount.setText("");
            statsFollowersCount.setText("");
            statsMadeRecipesCount.setText("");
        }
    }
}
