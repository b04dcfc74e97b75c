/*
 * Getter-only bean filled from parsed JSON; unlike InterviewSite, it also carries id, position,
 * image and a distance label.
 */
package com.app.model.protocol.bean;

/**
 * Interview site offered for a position; coordinates are text, time lists the bookable times.
 */
public class InterviewSiteB {
  private String id;
  private String position_id;
  private String position_name;
  private String name;
  private String address;
  private String img;
  /**
   * The distance arrives as ready-made text, not as a number to format.
   */
  private String distance_label;
  private String latitude;
  private String longitude;
  /**
   * An array of time strings, null when the reply has no time field.
   */
  private String[] time;

  public String getId() {
    return id;
  }

  public String getPosition_id() {
    return position_id;
  }

  public String getPosition_name() {
    return position_name;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public String getImg() {
    return img;
  }

  public String getDistance_label() {
    return distance_label;
  }

  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  /**
   * Returns the array itself, so changes made by a caller show in this object.
   */
  public String[] getTime() {
    return time;
  }
}
