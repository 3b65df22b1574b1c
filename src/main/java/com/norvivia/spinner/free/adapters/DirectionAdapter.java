/*
 * Shows a recipe's directions in a list where each row has an ordinal and text, and one row can be
 * highlighted. setData replaces the contents and appends a closing direction numbered one past the
 * last. setSelected records the highlighted index and redraws the list. Whether the ordinal column
 * is hidden is decided per row from the recipe that each Direction carries.
 */
package com.norvivia.spinner.free.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.models.Direction;

import java.util.List;

public class DirectionAdapter extends ArrayAdapter<Direction> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * -1 means no row is highlighted, since no list position equals it.
     */
    private int mSelectedPosition = -1;

    public DirectionAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every attribute set below is set in both branches; otherwise a
        // stale color or visibility from an earlier row would show.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recipe_direction, parent, false);
        }
        Direction item = getItem(position);
        TextView ordinal = (TextView) convertView.findViewById(R.id.item_recipe_direction_ordinal_textView);
        ordinal.setText(String.valueOf(item.getOrdinal()));
        TextView displayValue = (TextView) convertView.findViewById(R.id.item_recipe_direction_displayValue_textView);
        displayValue.setText(item.getDisplayValue());

        if (item.getRecipe().isPersonalRecipe())
        {
            // hide numbering for personal recipe directions
            ordinal.setVisibility(View.GONE);
        }
        else
        {
            ordinal.setVisibility(View.VISIBLE);
        }

        if (mSelectedPosition == position) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.ar_button_transparent));
            ordinal.setTextColor(getContext().getResources().getColor(R.color.orange_button));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
            ordinal.setTextColor(getContext().getResources().getColor(R.color.dark_text_color));
        }

        return convertView;
    }

    public void setData(List<Direction> data) {
        clear();
        if(data != null && data.size() > 0)
        {
            for(int i = 0; i < data.size(); i++)
            {
                add(data.get(i));
            }
            // For three directions the extra row gets ordinal 4 and the closing text. It is added
            // only when data is non-empty, so a null or empty list leaves the adapter empty.
            Direction lastItem = new Direction();
            lastItem.setOrdinal(data.size() + 1);
            lastItem.setDisplayValue(getContext().getString(R.string.recipe_last_direction));
            lastItem.setRecipe(data.get(0).getRecipe());//must set recipe so personal recipe logic works
            add(lastItem);
            notifyDataSetChanged();
        }

    }

    public int getSelected() {
        return mSelectedPosition;
    }

    public void setSelected(int position) {
        // Passing any position outside the list, such as -1, clears the highlight.
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

}
