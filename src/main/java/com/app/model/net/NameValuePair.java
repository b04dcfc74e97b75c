/*
 * Request parameter read by HTTPCaller: post sends name and value as form fields, and postFile
 * turns a file pair into a binary part.
 */
package com.app.model.net;

/**
 * One request parameter. A file pair names the part that carries the uploaded bytes; its value is
 * the file name.
 */
public class NameValuePair {
    private String name;
    private String value;
    private boolean file;

    /**
     * A plain, non-file parameter.
     */
    public NameValuePair(String name, String value) {
        this(name, value, false);
    }

    /**
     * value may be null; HTTPCaller sends it as an empty field.
     */
    public NameValuePair(String name, String value, boolean file) {
        this.name = name;
        this.value = value;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isFile() {
        return file;
    }
}
