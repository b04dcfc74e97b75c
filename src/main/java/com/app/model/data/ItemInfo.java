/*
 * General-purpose item passed between pages; each constructor fills only its own fields and leaves
 * the rest at their defaults.
 */
package com.app.model.data;

public class ItemInfo extends NavigationBase {

    public ItemInfo() {
    }

    public ItemInfo(boolean checked) {
        this.checked=checked;
    }

    public ItemInfo(String tag) {
        this.tag=tag;
    }

    public ItemInfo(String name, String url, double amount) {
        this.name = name;
        this.url = url;
        this.amount = amount;
    }

    public ItemInfo(String id, String name, String url, double amount) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.amount = amount;
    }

    public String id;
    public String description;
    /**
     * Unlike id, description, url, code and tag, which start null, name starts empty, so an item
     * built by the no-arg, boolean or tag constructor still has a non-null name.
     */
    public String name = "";
    public String url;
    public double amount;
    public String code;
    public boolean selected = false;
    public boolean checked = false;
    public String tag = null;
}
