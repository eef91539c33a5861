package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribedex.bribedex.app.MenuChild;
import com.bribedex.bribedex.app.MenuGroup;
import com.bribedex.bribedex.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's items. Item i is menu position i of MainMenuActivity.onMenuItemSelected, and the
 * sub-items of "Dependents" are its child positions 0 (add) and 1 (view).
 */
public class MenuListAdapter extends BaseExpandableListAdapter {

    private static final int SELECTED_COLOR = 0xFFE0E0E0;

    private final LayoutInflater inflater;
    private final List<MenuGroup> groups = new ArrayList<MenuGroup>();

    public MenuListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        groups.add(new MenuGroup("Dashboard", R.drawable.icon_geofence));
        groups.add(new MenuGroup("Basic Profile", R.drawable.icon_edit_profile));
        groups.add(new MenuGroup("Invite Trusted People", R.drawable.icon_invite_trusted_people));
        groups.add(new MenuGroup("Trusted Circle", R.drawable.icon_trusted_circle));
        groups.add(new MenuGroup("Trusted Organization", R.drawable.icon_org_list));
        MenuGroup dependents = new MenuGroup("Dependents", R.drawable.icon_kids);
        dependents.getChildren().add(new MenuChild("Add Dependent"));
        dependents.getChildren().add(new MenuChild("View Dependents"));
        groups.add(dependents);
        groups.add(new MenuGroup("Live Emergency Book", R.drawable.icon_live_emergency_book));
        groups.add(new MenuGroup("Emergency Blood Request", R.drawable.icon_emergency_blood_req));
        groups.add(new MenuGroup("Settings", R.drawable.icon_settings));
        groups.add(new MenuGroup("About", R.drawable.icon_about));
        groups.add(new MenuGroup("Help", R.drawable.icon_help));
        groups.add(new MenuGroup("Places", R.drawable.icon_geofence));
        groups.add(new MenuGroup("Find my people", R.drawable.icon_trusted_circle));
    }

    public List<MenuGroup> getGroups() {
        return groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_menu_group, parent, false);
        }
        MenuGroup group = groups.get(groupPosition);
        ((ImageView) convertView.findViewById(R.id.ivMenuIcon)).setImageResource(group.getIconId());
        ((TextView) convertView.findViewById(R.id.tvMenuTitle)).setText(group.getTitle());
        convertView.setBackgroundColor(group.isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_menu_child, parent, false);
        }
        MenuChild child = groups.get(groupPosition).getChildren().get(childPosition);
        ((TextView) convertView.findViewById(R.id.tvMenuTitle)).setText(child.getTitle());
        convertView.setBackgroundColor(child.isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
