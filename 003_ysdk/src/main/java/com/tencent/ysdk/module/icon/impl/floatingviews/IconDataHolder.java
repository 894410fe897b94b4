/*
 * Holds the menu's data in one shared instance created on first use: a count, a title string, two
 * item lists and an enabled flag. FloatMenuView reads the count, title and items to build its
 * header and entries.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import java.util.List;

public class IconDataHolder {

    private int count;
    private String title;
    private String subtitle;
    /**
     * A raw list; FloatMenuView casts each element it shows to FloatingIconItem, so those elements
     * must be of that type.
     */
    private List items;

    private List extraItems;
    private boolean enabled;

    private static IconDataHolder instance = null;

    private IconDataHolder() {
    }

    /**
     * Built on the first call with every field at its default: count 0, enabled false, and null
     * strings and lists.
     */
    public static IconDataHolder getInstance() {
        if (instance == null) {
            instance = new IconDataHolder();
        }
        return instance;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List getExtraItems() {
        return extraItems;
    }

    public void setExtraItems(List extraItems) {
        this.extraItems = extraItems;
    }

}
