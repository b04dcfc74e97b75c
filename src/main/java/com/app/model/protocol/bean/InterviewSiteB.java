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
  private String distance_label;
  private String latitude;
  private String longitude;
  private String[] time;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getPosition_id() {
    return position_id;
  }

  public void setPosition_id(String position_id) {
    this.position_id = position_id;
  }

  public String getPosition_name() {
    return position_name;
  }

  public void setPosition_name(String position_name) {
    this.position_name = position_name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getDistance_label() {
    return distance_label;
  }

  public void setDistance_label(String distance_label) {
    this.distance_label = distance_label;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String[] getTime() {
    return time;
  }

  public void setTime(String[] time) {
    this.time = time;
  }
}
