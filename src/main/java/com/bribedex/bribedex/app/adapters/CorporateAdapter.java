package com.bribedex.bribedex.app.adapters;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.Corporate;
import com.bribedex.bribedex.app.entities.HealthExpert;

import java.util.List;

/**
 * Expandable list of the user's trusted organisations (groups) and their health experts
 * (children).
 */
public class CorporateAdapter extends BaseExpandableListAdapter {

    private FragmentActivity activity;
    private List<Corporate> corporates;

    public CorporateAdapter(FragmentActivity activity, List<Corporate> corporates) {
        this.activity = activity;
        this.corporates = corporates;
    }

    @Override
    public int getGroupCount() {
        return corporates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<HealthExpert> experts = corporates.get(groupPosition).getHealthExpert();
        return experts == null ? 0 : experts.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return corporates.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return corporates.get(groupPosition).getHealthExpert().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_group_corporate, parent, false);
        }
        Corporate corporate = (Corporate) getGroup(groupPosition);
        TextView nameText = (TextView) convertView.findViewById(R.id.tvOrgName);
        TextView typeText = (TextView) convertView.findViewById(R.id.tvOrgType);
        nameText.setText(corporate.getOrgName());
        String type = !TextUtils.isEmpty(corporate.getOrgBranchName())
                ? corporate.getOrgBranchName() : corporate.getOrgTypeDisplayName();
        typeText.setText(type);
        typeText.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_health_expert, parent, false);
        }
        HealthExpert expert = (HealthExpert) getChild(groupPosition, childPosition);
        CircularNetworkImageView avatarImage = (CircularNetworkImageView) convertView.findViewById(R.id.ivExpertImage);
        TextView nameText = (TextView) convertView.findViewById(R.id.tvExpertName);
        avatarImage.setDefaultImageResId(R.drawable.ic_avatar_dietician);
        avatarImage.setImageUrl(expert.getOrgMemberImageUrl(), ImageCacheManager.getInstance().getImageLoader());
        nameText.setText(expert.getOrgMemberDisplayName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
