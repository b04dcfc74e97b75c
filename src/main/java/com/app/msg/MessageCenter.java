package com.app.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands incoming push messages to every registered receiver.
 */
public class MessageCenter {

	private static MessageCenter instance;
	private final List<MessageReceiver<byte[]>> receivers = new ArrayList<MessageReceiver<byte[]>>();

	private MessageCenter() {
	}

	public static MessageCenter getInstance() {
		if (instance == null) {
			instance = new MessageCenter();
		}
		return instance;
	}

	public synchronized void register(MessageReceiver<byte[]> receiver) {
		if (receiver != null && !receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public synchronized void unregister(MessageReceiver<byte[]> receiver) {
		receivers.remove(receiver);
	}

	/** Delivers a raw message to every receiver. */
	public void deliver(byte[] message) {
		for (MessageReceiver<byte[]> receiver : snapshot()) {
			receiver.onRawMessage(message);
		}
	}

	private synchronized List<MessageReceiver<byte[]>> snapshot() {
		return new ArrayList<MessageReceiver<byte[]>>(receivers);
	}
}
