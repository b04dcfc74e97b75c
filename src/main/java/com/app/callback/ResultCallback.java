package com.app.callback;

/**
 * Callback held by ShareData for a share's result. Nothing calls a method on it yet.
 */
public interface ResultCallback {
}
