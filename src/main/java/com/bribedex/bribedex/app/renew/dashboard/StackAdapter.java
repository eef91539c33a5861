/*
 * Feeds a StackView one image card per string in items, passing each string as the image URL to
 * the shared ImageCacheManager loader.
 */
package com.bribedex.bribedex.app.renew.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.bribedex.app.R;

import java.util.ArrayList;

public class StackAdapter extends ArrayAdapter<Integer> {

    private Context context;
    ArrayList<String> items;

    public StackAdapter(Context context, int resource, ArrayList<String> items) {
        // The superclass is given no item list, so getCount and getView work from items instead.
        super(context, resource);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Reuses a recycled card when one is passed in, and inflates stack_item only otherwise.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.stack_item, null);
        }
        CircleImageView imageView = (CircleImageView)rowView.findViewById(R.id.imgAvatar);
        imageView.setImageUrl(items.get(position), ImageCacheManager.getInstance().getImageLoader());
        return rowView;
    }

    @Override
    public int getCount() {
        // items must be non-null here; DashboardAdapter creates this adapter only for a non-empty
        // name list.
        return items.size();
    }
}
