/*
 * Lists footnotes using the direction row layout, with the ordinal column set invisible so that it
 * still takes up layout space. setData replaces the contents. getView picks an italic or regular
 * text style for each footnote.
 */
package com.norvivia.spinner.free.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.models.Footnote;

import java.util.List;

public class FootnoteAdapter extends ArrayAdapter<Footnote>{

    private Context context;
    private LayoutInflater inflater;

    public FootnoteAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // The ordinal is set up only when a row is first inflated, because rows recycled by
            // this adapter already have it hidden.
            convertView = inflater.inflate(R.layout.item_recipe_direction, parent, false);
            // Instead of removing this view from the layout, simply make it invisible.
            TextView ordinal = (TextView) convertView.findViewById(R.id.item_recipe_direction_ordinal_textView);
            ordinal.setText("1");
            ordinal.setVisibility(View.INVISIBLE);
        }
        Footnote item = getItem(position);

        TextView displayValue = (TextView) convertView.findViewById(R.id.item_recipe_direction_displayValue_textView);

        // Italicize the text when the footnote asks for it.
        if (item.shouldItalicize()) {
            // Both branches set a style because a recycled row may still carry the other one. This
            // uses the older setTextAppearance overload that takes a Context.
            displayValue.setTextAppearance(displayValue.getContext(), R.style.RobotoLightItalic);
        } else {
            displayValue.setTextAppearance(displayValue.getContext(), R.style.RobotoLight);
        }

        displayValue.setText(item.getText());
        return convertView;
    }

    public void setData(List<Footnote> data) {
        // A null or empty list leaves the adapter cleared.
        clear();
        if(data != null && data.size() > 0) {
            addAll(data);
            notifyDataSetChanged();
        }
    }
}
