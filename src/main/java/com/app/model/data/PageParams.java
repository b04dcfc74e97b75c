/*
 * Navigation payload wrapping a parameter map, with an index read out of it.
 */
package com.app.model.data;

import java.util.HashMap;

public class PageParams extends NavigationBase {

    private HashMap<String, Object> params;

    public PageParams() {

    }

    public int getIndex() {
        int index = 0;
        if (params != null) {
            // Once a map is set, its "index" entry must be a String of decimal digits, else the
            // cast or parseInt throws; without a map the result is 0.
            index = Integer.parseInt((String) params.get("index"));
        }
        return index;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

}
