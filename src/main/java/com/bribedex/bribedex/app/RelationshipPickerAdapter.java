package com.bribedex.bribedex.app;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists ChooseRelationshipActivity's relationship types.
 */
class RelationshipPickerAdapter extends BaseAdapter {

    private final ChooseRelationshipActivity activity;

    RelationshipPickerAdapter(ChooseRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.relationships.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.relationships.get(position);
    }

    @Override
    public long getItemId(int position) {
        return activity.relationships.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.choose_relationship_listitem, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvType);
        name.setText(activity.relationships.get(position).getName());
        name.setBackgroundColor(Color.parseColor("#EAEAEA"));
        return convertView;
    }
}
