/*
 * Bundle of display flags and texts for a view: strings start empty and flags start false, and
 * plain accessors read and write them.
 */
package com.app.model.data;

public class ViewState extends NavigationBase {

    private boolean expanded;
    private String title = "";
    private String message = "";
    private boolean selected = false;
    private boolean enabled = false;
    private boolean visible = false;
    private boolean checked = false;
    /**
     * loading and text are public and have no accessors, so they are read and set as fields;
     * loading starts false as a Java default.
     */
    public boolean loading ;
    private String hint = "";
    public String text = "";


    public ViewState() {
    }
    /**
     * Besides the title, this constructor marks the state selected, while the no-arg constructor
     * leaves selected false; the other flags stay false either way.
     */
    public ViewState(String title) {
        this.title =title;
        this.selected=true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


}
