/*
 * Navigation payload holding one string value, which is null until setValue is called.
 */
package com.app.model.data;

public class TitleHolder extends NavigationBase {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
