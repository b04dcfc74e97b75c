/*
 * Image and link have getters only, so they come from parsed JSON and are null when absent.
 */
package com.app.model.protocol.bean;

/**
 * Activity (banner, pop-up or splash ad): image and the link it opens.
 */
public class ActivitieB {
  private String img;
  private String uri;

  public String getImg() {
    return img;
  }

  public String getUri() {
    return uri;
  }
}
