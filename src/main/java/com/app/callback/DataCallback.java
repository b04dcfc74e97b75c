/*
 * T is the result type; anonymous subclasses override dataCallback to receive it.
 */
package com.app.callback;

/**
 * Receives one result. Subclasses override dataCallback; the base does nothing.
 */
public class DataCallback<T> {

    public DataCallback() {
    }

    public void dataCallback(T obj) {
    }
}
