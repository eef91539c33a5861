package com.bribedex.bribedex.app;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the side menu, with its icon and its sub-items (none for most items).
 */
public class MenuGroup {

    private final String title;
    private final int iconId;
    /**
     * Empty for most items; sub-items are added through getChildren.
     */
    private final List<MenuChild> children = new ArrayList<MenuChild>();
    private boolean selected;

    public MenuGroup(String title, int iconId) {
        this.title = title;
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public List<MenuChild> getChildren() {
        // Returns the live list, so changes made through it change this item.
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
