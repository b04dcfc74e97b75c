package com.app.model.protocol.bean;

/**
 * The signed-in user. is_identify is "1" once the identity is verified.
 */
public class UserB {
  private String name;
  private String phone;
  private String id_card;
  private String is_identify;
  private String vip_end_date;
  private String money;
  private String follow_num;
  private String interview_num;

  public String getName() {
    return name;
  }

  public String getPhone() {
    return phone;
  }

  public String getId_card() {
    return id_card;
  }

  public String getIs_identify() {
    return is_identify;
  }

  public void setIs_identify(String is_identify) {
    this.is_identify = is_identify;
  }

  public String getVip_end_date() {
    return vip_end_date;
  }

  public String getMoney() {
    return money;
  }

  public String getFollow_num() {
    return follow_num;
  }

  public String getInterview_num() {
    return interview_num;
  }
}
