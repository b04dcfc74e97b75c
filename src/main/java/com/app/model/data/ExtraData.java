/*
 * Navigation payload with a title, empty by default, and an extras map that stays null until
 * assigned.
 */
package com.app.model.data;

import java.util.HashMap;

public class ExtraData extends NavigationBase {

    public ExtraData() {
    }

    public ExtraData(String title) {
        this.title =title;
    }

    public String title = "";
    public HashMap<String, Object> extras = null;

}
