/*
 * Stand-in for the com.youku.barragelibrary library (not served by any registry): one message
 * ("barrage") for a BarrageView; the app only keeps a list of them.
 */
package com.youku.barragelibrary;

public class BarrageMessage {
}
