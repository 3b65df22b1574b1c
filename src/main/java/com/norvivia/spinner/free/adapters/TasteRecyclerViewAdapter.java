/*
 * Shows every taste in a grid and marks the ones in the user's own list with a check. allTastes
 * decides the rows and their order; myTastes is the chosen subset, matched through Taste.equals. A
 * click on a named taste flips its membership in myTastes, rebinds that row, and then tells the
 * TasteChangeManager. setItemSelected changes the same subset from outside without telling the
 * manager. getFollowedTastes returns both lists as they stand, including every toggle made since
 * construction. Each bound row gets an image chosen by an exact, case-insensitive match on the
 * taste name.
 */
package com.norvivia.spinner.free.adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.models.FollowedTastes;
import com.norvivia.spinner.free.models.Taste;
import com.norvivia.spinner.free.views.TasteViewHolder;

import java.util.List;

public class TasteRecyclerViewAdapter extends RecyclerView.Adapter<TasteViewHolder> {

    private static final String TAG = "TasteRecyclerViewAdapter";

    private Context context;
    /**
     * Row source: index i here is adapter position i. Only setItems replaces it.
     */
    private List<Taste> allTastes;
    /**
     * Selected subset. add and remove are called on it, so the list must be mutable.
     */
    private List<Taste> myTastes;

    /**
     * Called only from the click handler, after myTastes has already been changed.
     */
    private TasteChangeManager changeManager;

    /**
     * Both lists are taken from initialTastes, so it must be non-null.
     */
    public TasteRecyclerViewAdapter(Context context, FollowedTastes initialTastes, TasteChangeManager changeManager) {
        this.context = context;
        this.allTastes = initialTastes.getAllTastes();
        this.myTastes = initialTastes.getMyTastes();
        this.changeManager = changeManager;
    }

    /**
     * Built fresh from the current fields, so it carries every selection change made through
     * clicks or setItemSelected.
     */
    public FollowedTastes getFollowedTastes() {
        FollowedTastes followedTastes = new FollowedTastes();
        followedTastes.setAllTastes(allTastes);
        followedTastes.setMyTastes(myTastes);
        return followedTastes;
    }

    /**
     * Only the full list is swapped. myTastes is kept, so a taste in the new list that equals a
     * selected one shows as checked.
     */
    public void setItems(List<Taste> items) {
        allTastes = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return allTastes != null ? allTastes.size() : 0;
    }

    /**
     * Out-of-range positions, including NO_POSITION (-1) from a holder that is being removed, give
     * null instead of an exception.
     */
    public Taste getItem(int position) {
        if (position >= 0 && position < allTastes.size()) {
            return allTastes.get(position);
        } else {
            return null;
        }
    }

    /**
     * Uses Taste.equals through indexOf, so the result is -1 when the taste is not among the rows.
     */
    private int positionForItem(Taste taste) {
        return allTastes.indexOf(taste);
    }

    private boolean isItemSelected(Taste selectedTaste) {
        return myTastes.contains(selectedTaste);
    }

    /**
     * Updates the selection state of a taste
     * @param itemToSelect Taste whose status changed
     * @param selected Whether the item is currently selected
     */
    public void setItemSelected(Taste itemToSelect,  boolean selected) {
        // Example: a taste absent from allTastes gives -1, so myTastes is left alone and nothing
        // is redrawn.
        int position = positionForItem(itemToSelect);

        if (position >= 0 && position < getItemCount()) {
            if (selected) {
                // A taste already in myTastes is not added a second time, so one later deselect
                // removes it.
                if (!myTastes.contains(itemToSelect)) {
                    myTastes.add(itemToSelect);
                }
            } else {
                // Removes only the first entry equal to itemToSelect.
                myTastes.remove(itemToSelect);
            }

            // Rebinding this one row redraws its check from the updated myTastes.
            notifyItemChanged(position);
        }
    }

    /**
     * Compares whole names ignoring case and returns the first match. Example: "chicken" finds a
     * taste named "Chicken". Tastes with a null name are skipped, and a null or unmatched argument
     * gives null.
     */
    public Taste getItemForName(String tasteName) {
        for (Taste t : allTastes) {
            if (t.getName() != null && t.getName().equalsIgnoreCase(tasteName)) {
                return t;
            }
        }
        return null;
    }

    @Override
    public TasteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_taste, parent, false);
        final TasteViewHolder holder = new TasteViewHolder(v);

        // One listener per holder. Because holders are reused for other rows, the position is
        // looked up when the click happens.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                Taste item = getItem(position);

                if (item == null || TextUtils.isEmpty(item.getName())) {
                    // tastes without a name can't be toggled
                    return;
                }

                // see if we're in select mode or remove mode
                if (isItemSelected(item)) {
                    // The list changes before the redraw and the callback, so the rebound row and
                    // the manager both see the new state.
                    myTastes.remove(item);
                    notifyItemChanged(position);
                    changeManager.removeTaste(item);
                } else {
                    // This branch runs only when the item is not yet in myTastes, so it adds no
                    // duplicate.
                    myTastes.add(item);
                    notifyItemChanged(position);
                    changeManager.addTaste(item);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(TasteViewHolder holder, int position) {
        // position comes from RecyclerView and lies inside allTastes, so item is non-null here.
        Taste item = getItem(position);

        holder.title.setText(item.getDisplayName());

        // The check is set both ways on every bind, so a recycled holder does not keep the last
        // row's visibility.
        if (isItemSelected(item)) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        // The image comes last, after the title and check are set from the same item.
        configureImageForTaste(item, holder);
    }

    /**
     * A taste with a null or empty name returns early, and the holder keeps the drawable it
     * already had.
     */
    private void configureImageForTaste(Taste item, TasteViewHolder holder) {
        String name = item.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Each test is whole-string equality ignoring case, not a prefix or substring test. The
        // names are all different, so branch order does not change the result. Example: "bbq"
        // picks the bbq drawable, but "BBQ Ribs" falls through to the unknown image.
        if (name.equalsIgnoreCase("Appetizer")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.apps_snacks));

        } else if (name.equalsIgnoreCase("Asian")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.asian_food));

        } else if (name.equalsIgnoreCase("BBQ")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.bbq));

        } else if (name.equalsIgnoreCase("Beef")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.beef));

        } else if (name.equalsIgnoreCase("Bread")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.bread));

        } else if (name.equalsIgnoreCase("Breakfast")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.breakfast));

        } else if (name.equalsIgnoreCase("Budget")) {
            // Some names map to drawables named differently: Budget to save_money, Family to
            // kid_friendly, Main to gourmet, One Two to cooking_for_2 and Quick Easy to save_time.
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.save_money));

        } else if (name.equalsIgnoreCase("Cake")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.cakes));

        } else if (name.equalsIgnoreCase("Casserole")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.casserole));

        } else if (name.equalsIgnoreCase("Chicken")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.chicken));

        } else if (name.equalsIgnoreCase("Cinco")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.cinco_de_mayo));

        } else if (name.equalsIgnoreCase("Clean Eating")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.clean_eating));

        } else if (name.equalsIgnoreCase("Cookie")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.cookies));

        } else if (name.equalsIgnoreCase("Dairy Free")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.dairy_free));

        } else if (name.equalsIgnoreCase("Dessert")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.desserts));

        } else if (name.equalsIgnoreCase("Diabetic")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.diabetic));

        } else if (name.equalsIgnoreCase("Dinner")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.dinner));

        } else if (name.equalsIgnoreCase("Drink")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.drinks));

        } else if (name.equalsIgnoreCase("Easter")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.easter));

        } else if (name.equalsIgnoreCase("Entertaining")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.entertaining));

        } else if (name.equalsIgnoreCase("Family")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.kid_friendly));

        } else if (name.equalsIgnoreCase("Gluten Free")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.gluten_free));

        } else if (name.equalsIgnoreCase("Health")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.healthy));

        } else if (name.equalsIgnoreCase("Heart Healthy")) {
            // "Heart Healthy" cannot be caught by the earlier "Health" test, because the whole
            // name must be equal.
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.heart_healthy));

        } else if (name.equalsIgnoreCase("Holiday")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.holidays));

        } else if (name.equalsIgnoreCase("Indian")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.indian));

        } else if (name.equalsIgnoreCase("Italian")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.italian));

        } else if (name.equalsIgnoreCase("Low Calorie")) {
            // Spacing must match exactly. "Low Calorie" has a space but "Lowcarb" and "Lowfat" do
            // not, so a taste named "Low Carb" gets the unknown image.
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.low_calorie));

        } else if (name.equalsIgnoreCase("Lowcarb")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.low_carb));

        } else if (name.equalsIgnoreCase("Lowfat")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.low_fat));

        } else if (name.equalsIgnoreCase("Main")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.gourmet));

        } else if (name.equalsIgnoreCase("Mexican")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.mexican_food));

        } else if (name.equalsIgnoreCase("Mother")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.mothers_day));

        } else if (name.equalsIgnoreCase("One Two")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.cooking_for_2));

        } else if (name.equalsIgnoreCase("Paleo")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.paleo));

        } else if (name.equalsIgnoreCase("Passover")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.passover));

        } else if (name.equalsIgnoreCase("Pasta")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.pasta));

        } else if (name.equalsIgnoreCase("Pork")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.pork));

        } else if (name.equalsIgnoreCase("Quick Easy")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.save_time));

        } else if (name.equalsIgnoreCase("Salad")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.salad));

        } else if (name.equalsIgnoreCase("Salmon")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.salmon));

        } else if (name.equalsIgnoreCase("Seafood")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.seafood));

        } else if (name.equalsIgnoreCase("Side")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.sides));

        } else if (name.equalsIgnoreCase("Slow")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.slow_cooker));

        } else if (name.equalsIgnoreCase("Smoothie")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.smoothies));

        } else if (name.equalsIgnoreCase("Soup")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.soup));

        } else if (name.equalsIgnoreCase("Southern")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.southern_food));

        } else if (name.equalsIgnoreCase("Vegan")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.vegan));

        } else if (name.equalsIgnoreCase("Vegetarian")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.vegetarian));

        } else if (name.equalsIgnoreCase("Weight Loss")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.weight_loss));

        } else if (name.equalsIgnoreCase("World")) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.world_cuisine));

        } else { // unknown taste
            // Any other non-empty name, such as "Thai", gets this fallback image.
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, com.norvivia.spinner.free.R.drawable.unknown_taste));
        }
    }
}
