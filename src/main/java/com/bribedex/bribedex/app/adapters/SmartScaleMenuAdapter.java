/*
 * Fills a grid of scale readings from a SmartScaleMenuItem array, leaving out the array's first
 * entry. Each cell shows the item's title, with its unit in brackets when one is set, its icon and
 * value, and a status label whose background is a tinted copy of a layered drawable, the tint
 * chosen from the status text. getCount and getView work as a pair: the count is one less than the
 * array length and each position is shifted up by one to index the array.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.SmartScaleMenuItem;

public class SmartScaleMenuAdapter extends BaseAdapter {

    private Context context;

    private SmartScaleMenuItem[] items;

    public SmartScaleMenuAdapter(Context context, SmartScaleMenuItem[] items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        // For an array of 5 items this returns 4, and getView maps positions 0 to 3 onto items 1
        // to 4.
        return (items.length - 1);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The first item is not shown in the grid
        int position = i + 1;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_smart_scale_grid_item, null);
        }

        CustomTextView titleTextView = (CustomTextView)view.findViewById(R.id.menuTitle);
        if (items[position].getUnit() != null &&
                items[position].getUnit().length() > 0) {
            titleTextView.setText(items[position].getTitle() + " (" + items[position].getUnit() + ")");
        }
        else {
            titleTextView.setText(items[position].getTitle());
        }
        ((AppCompatImageView) view.findViewById(R.id.icMenuItem)).setImageResource(items[position].getImageId());
        ((CustomTextView) view.findViewById(R.id.menuValue)).setText(items[position].getValue());

        CustomTextView valueTextView = (CustomTextView) view.findViewById(R.id.menuNormalValue);

        // mutate() gives this cell's copy its own state, so setting its color below does not tint
        // other drawables loaded from the same resource.
        LayerDrawable layerDrawable = (LayerDrawable)context.getResources().getDrawable(R.drawable.body_stats_status).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);

        // A blank label and transparent tint follow when the status is missing or empty or the
        // value parses to zero; the value is only parsed when a status is present, and a
        // non-numeric value then throws NumberFormatException.
        if (items[position].getStatus() == null
                || items[position].getStatus().length() <= 0
                || Double.parseDouble(items[position].getValue()) == 0) {
            valueTextView.setText("");
            gradientDrawable.setColor(Color.TRANSPARENT);
        }
        else
        {
            valueTextView.setText("" + items[position].getStatus());
            String status = items[position].getStatus();

            // Underweight and Low share one color with Overweight and High, Normal and Too high
            // each have their own, and any other status keeps the color the drawable resource
            // defines.
            switch (status) {
                case "Underweight":
                case "Low": gradientDrawable.setColor(Color.parseColor("#f5a623"));
                    break;
                case "Normal": gradientDrawable.setColor(Color.parseColor("#7ed321"));
                    break;
                case "Too high":gradientDrawable.setColor(Color.parseColor("#ff5600"));
                    break;
                case "Overweight":
                case "High": gradientDrawable.setColor(Color.parseColor("#f5a623"));
                    break;
            }
        }

        // A freshly tinted copy replaces the label's background on every bind, the transparent
        // case included, so a recycled cell does not keep a previous item's tint.
        valueTextView.setBackgroundDrawable(layerDrawable);
        return view;
    }
}
