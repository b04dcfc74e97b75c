/*
 * Getter-only bean. Latitude and longitude must be parsed into numbers before use, and they are
 * null when the reply omits them.
 */
package com.app.model.protocol.bean;

/**
 * Interview site of an interview; coordinates are text.
 */
public class InterviewSite {
  private String name;
  private String address;
  private String latitude;
  private String longitude;

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }
}
