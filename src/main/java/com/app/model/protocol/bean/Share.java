/*
 * Pairs a channel with a result, both public Strings set directly.
 */
package com.app.model.protocol.bean;

public class Share {

  public String channel;
  public String result;

}
