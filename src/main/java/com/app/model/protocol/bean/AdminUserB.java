/*
 * Every field is a string with only a getter, so the values come from parsed JSON and stay null
 * when the reply omits them. housekeeper_at is kept as text and is not parsed as a time.
 */
package com.app.model.protocol.bean;

/**
 * The user's adviser (job manager) contact details.
 */
public class AdminUserB {
  private String name;
  private String avatar;
  private String phone;
  private String wechat;
  private String wechat_img;
  private String qq;
  private String housekeeper_at;

  public String getName() {
    return name;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getPhone() {
    return phone;
  }

  public String getWechat() {
    return wechat;
  }

  public String getWechat_img() {
    return wechat_img;
  }

  public String getQq() {
    return qq;
  }

  public String getHousekeeper_at() {
    return housekeeper_at;
  }
}
