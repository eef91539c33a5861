/*
 * Feeds ChooseBranchActvity's branch list to a list view. Each row reuses the relationship list
 * item to show the branch name on a light grey background, and the row id is the branch's own id.
 */
package com.bribedex.bribedex.app;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists ChooseBranchActvity's branches; none when no list was passed in.
 */
class BranchAdapter extends BaseAdapter {

    private final ChooseBranchActvity activity;

    BranchAdapter(ChooseBranchActvity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows. The other methods index
        // the list without a null check and rely on this count being 0.
        return activity.branches == null ? 0 : activity.branches.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return activity.branches.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, and only its text and background are set
        // again.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.choose_relationship_listitem, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvType);
        name.setText(activity.branches.get(position).getName());
        name.setBackgroundColor(Color.parseColor("#EAEAEA"));
        return convertView;
    }
}
