/*
 * One navigation menu entry with two icon values and a title fixed at construction. Only the
 * selected flag changes afterwards, and it starts false.
 */
package com.velvinia.appvn.model;

public class ItemMenu {
    /**
     * These are plain ints stored as given; nothing checks their values.
     */
    private int icon;
    private int activeIcon;
    private int title;
    private boolean selected;

    public ItemMenu(int icon, int activeIcon, int title) {
        this.icon = icon;
        this.activeIcon = activeIcon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public int getActiveIcon() {
        return activeIcon;
    }

    public int getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
