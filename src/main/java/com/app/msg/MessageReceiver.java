package com.app.msg;

/**
 * Receives what MessageCenter delivers: events (a key with JSON text) and raw messages. Both are
 * offered under two names; a receiver overrides the pair it uses.
 */
public interface MessageReceiver<T> {

	default void onEvent(String key, String json) {
		onReceiveMessage(key, json);
	}

	default void onRawMessage(T message) {
		onReceiveData(message);
	}

	default void onReceiveMessage(String cmd, String content) {
	}

	default void onReceiveData(T data) {
	}
}
