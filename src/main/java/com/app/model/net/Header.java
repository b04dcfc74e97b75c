/*
 * Name and value of one response header, set only in the constructor.
 */
package com.app.model.net;

/**
 * One response header: name and value (kept; nothing here reads them).
 */
public class Header {
    private String name;
    private String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
