/*
 * Shows users as grid items, each with a photo loaded through Picasso, a name and a display
 * location, and passes a tap on an item to the OpenProfile callback. The users are held in items.
 * setItems replaces the list and addItems appends to it, and both redraw every row with
 * notifyDataSetChanged. getItem returns null for positions outside the list, and onBindViewHolder
 * then skips binding.
 */
package com.norvivia.spinner.free.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Photo;
import com.norvivia.spinner.free.models.User;
import com.norvivia.spinner.free.views.UserViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserRecyclerViewAdapter extends RecyclerView.Adapter<UserViewHolder>{

    @SuppressWarnings("unused")
    private static final String TAG = "UserRecyclerViewAdapter";

    private Context context;
    private ArrayList<User> items;
    private OpenProfile profileOpener;
    private SharedPrefsManager session;

    /**
     * trackingContentType is not currently used
     */
    private String trackingContentType;

    public UserRecyclerViewAdapter(Context context, ArrayList<User> items, OpenProfile profileOpener, String trackingContentType) {
        this.context = context;
        this.items = items;
        this.profileOpener = profileOpener;
        this.trackingContentType = trackingContentType;
        session = SharedPrefsManager.get(context);
    }

    /**
     * Creates the ViewHolder and establishes event listeners
     */
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_user, viewGroup, false);

        final UserViewHolder holder = new UserViewHolder(view);

        // The listener is set once per holder and reads the holder's current adapter position at
        // click time, so a recycled holder opens whichever user is bound to it now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = getItem(holder.getAdapterPosition());
                profileOpener.openProfile(user);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(UserViewHolder viewHolder, int i) {

        User user = getItem(i);

        if(user != null) {
            Photo photo = user.getPhoto();

            String picasso = null;
            // When photo is null, this call throws a NullPointerException that is caught here.
            // picasso stays null, so control falls through to the null-photo checks below.
            try {
                picasso = photo.getUrlString();
            } catch(Exception e) {
                e.printStackTrace();
            }

            // The image comes from the direct URL string if it is non-empty, otherwise from the
            // highest-resolution entry in the photo's URL list, otherwise from the placeholder
            // drawable itself. Every branch loads something into the image view.
            if (picasso != null && picasso.length() > 0) {
                Picasso.get().load(picasso).placeholder(R.drawable.orange_button_unpressed).into(viewHolder.getImageView());
            } else if (photo != null && photo.getUrls() != null && SharedClient.getHighestResolutionUrl(photo.getUrls()) != null) {
                picasso = SharedClient.getHighestResolutionUrl(photo.getUrls()).getUrl();
                Picasso.get().load(picasso).placeholder(R.drawable.orange_button_unpressed).into(viewHolder.getImageView());
            } else {
                Picasso.get().load(R.drawable.orange_button_unpressed).placeholder(R.drawable.orange_button_unpressed).into(viewHolder.getImageView());
            }

            viewHolder.getTitle().setText(user.getName());
            viewHolder.getSubtitle().setText(user.getDisplayLocation());
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Any index outside 0..size-1, such as -1 or size, gives null.
     */
    public User getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * The given list is stored as is, not copied.
     */
    public void setItems(ArrayList<User> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * items must be non-null here, since addAll is called on it and its argument.
     */
    public void addItems(ArrayList<User> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * @return the users shown by this adapter
     */
    public ArrayList<User> getItems(){
        return this.items;
    }

}
