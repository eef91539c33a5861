package com.bribedex.bribedex.app.entities;

/**
 * One cell of the home screen's grid: its title, its icon and whether it shows the unread badge.
 */
public class DashboardMenuItem {

    private final String title;
    private final int iconResId;
    private final boolean showBadge;

    /**
     * All fields are final; to change a cell's badge, build a new item.
     */
    public DashboardMenuItem(String title, int iconResId, boolean showBadge) {
        this.title = title;
        this.iconResId = iconResId;
        this.showBadge = showBadge;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isShowBadge() {
        return showBadge;
    }
}
