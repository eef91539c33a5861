/*
 * Feeds an ExpandableListView from a list of FitnessData groups, where each group's getList()
 * supplies its children and both levels are drawn from the same row layout showing an icon and a
 * name. Group rows also carry a switch bound to the group's shared flag; flipping it writes the
 * flag back into that FitnessData object and redraws the list. The groups list is kept by
 * reference, so a flag set through a switch is visible to anyone holding the same FitnessData
 * objects.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.FitnessData;

import java.util.List;

public class FitnessDataListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<FitnessData> groups;

    public FitnessDataListAdapter(Context context, List<FitnessData> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects a non-null child list; getChildrenCount reports 0 children for a null list, so
        // no child position exists to request in that case.
        List<FitnessData> childFitnessDataItems = groups.get(groupPosition).getList();

        return childFitnessDataItems.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids do not follow items
        // across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup parent) {
        FitnessData childFitnessDataItem = (FitnessData) getChild(groupPosition, childPosition);

        // Reuses the recycled row when one is given; otherwise inflates a new row with no parent.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.share_fitness_data_list_item, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.lblListItem);
        AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.ivImage);
        imageView.setImageResource(childFitnessDataItem.getImageSrc());
        textView.setText(childFitnessDataItem.getName());
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;

        List<FitnessData> childFitnessDataItems = groups.get(groupPosition).getList();

        // A null child list counts as zero children instead of throwing.
        if(null == childFitnessDataItems) {
            count = 0;
        } else {
            count = childFitnessDataItems.size();
        }

        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final FitnessData fitnessDataItem = (FitnessData) getGroup(groupPosition);

        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.share_fitness_data_list_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.lblListItem);
        AppCompatImageView imageView = (AppCompatImageView) convertView.findViewById(R.id.ivImage);
        imageView.setImageResource(fitnessDataItem.getImageSrc());
        textView.setText(fitnessDataItem.getName());

        Switch aSwitch = (Switch) convertView.findViewById(R.id.simpleSwitch);
        // Detach the old listener first: a recycled row still holds the listener bound to the
        // group it showed before, and setChecked would fire it and overwrite that other group's
        // shared flag.
        aSwitch.setOnCheckedChangeListener(null);
        aSwitch.setChecked(fitnessDataItem.isShared());

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight into the group object, then notifyDataSetChanged rebinds the
                // visible rows so they show the new state.
                fitnessDataItem.setShared(isChecked);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
