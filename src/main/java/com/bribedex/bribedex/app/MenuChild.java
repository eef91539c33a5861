/*
 * Holds a side-menu sub-item's fixed title and whether it is the current selection. The selection
 * starts false and can be changed.
 */
package com.bribedex.bribedex.app;

/**
 * A sub-item of the side menu.
 */
public class MenuChild {

    private final String title;
    private boolean selected;

    public MenuChild(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
