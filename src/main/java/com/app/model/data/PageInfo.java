/*
 * Page descriptor holding an index, a count and three text labels behind plain getters and
 * setters.
 */
package com.app.model.data;

public class PageInfo extends NavigationBase {
    /**
     * Starts at -1 rather than 0, so an index that was never set differs from page zero; count has
     * no such marker and starts at 0.
     */
    private int index = -1;
    private String title;
    private String label;
    private String subtitle;
    private int count;
    public final static int TYPE_DEFAULT=2;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
