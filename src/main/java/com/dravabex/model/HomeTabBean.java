package com.dravabex.model;

/**
 * One tile of a home screen grid: its id (which screen a tap opens), icon, label and tag.
 */
public class HomeTabBean {
    private final int id;
    private final int icon;
    private final String name;
    private final String tag;

    public HomeTabBean(int id, int icon, String name, String tag) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
