/*
 * Stand-in for the com.youku.barragelibrary library (not served by any registry): one message
 * ("barrage") to show in a BarrageView.
 */
package com.youku.barragelibrary;

public class BarrageMessage {

    private String content;

    public BarrageMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
