/*
 * Plain holder for a navigation entry's icon as an int, its name and a notification count, each
 * set through setters and defaulting to 0 or null.
 */
package com.drarevex.bookshop.data.model.general;

public class NavigationItem {

    private int icon;
    private String name;
    private int notifCount;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNotifCount() {
        return notifCount;
    }

    public void setNotifCount(int notifCount) {
        this.notifCount = notifCount;
    }
}
