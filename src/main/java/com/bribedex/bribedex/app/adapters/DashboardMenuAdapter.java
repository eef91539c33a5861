package com.bribedex.bribedex.app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.DashboardMenuItem;

/**
 * The home screen's grid cells; cells that show the badge display the unread count when it is
 * above zero.
 */
public class DashboardMenuAdapter extends BaseAdapter {

    private final Activity activity;
    private final DashboardMenuItem[] items;
    private int badgeCount = 0;

    public DashboardMenuAdapter(Activity activity, DashboardMenuItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_dashboard_menu, parent, false);
        DashboardMenuItem item = items[position];
        ((ImageView) view.findViewById(R.id.imgMenuIcon)).setImageResource(item.getIconResId());
        ((TextView) view.findViewById(R.id.txtMenuTitle)).setText(item.getTitle());
        TextView badge = (TextView) view.findViewById(R.id.txtMenuBadge);
        boolean showBadge = item.isShowBadge() && badgeCount > 0;
        badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(badgeCount));
        return view;
    }
}
