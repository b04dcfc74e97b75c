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

  public void setName(String name) {
    this.name = name;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getWechat() {
    return wechat;
  }

  public void setWechat(String wechat) {
    this.wechat = wechat;
  }

  public String getWechat_img() {
    return wechat_img;
  }

  public void setWechat_img(String wechat_img) {
    this.wechat_img = wechat_img;
  }

  public String getQq() {
    return qq;
  }

  public void setQq(String qq) {
    this.qq = qq;
  }

  public String getHousekeeper_at() {
    return housekeeper_at;
  }

  public void setHousekeeper_at(String housekeeper_at) {
    this.housekeeper_at = housekeeper_at;
  }
}
