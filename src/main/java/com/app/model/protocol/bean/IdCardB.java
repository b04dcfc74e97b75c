package com.app.model.protocol.bean;

/**
 * What the ID card upload recognised from one side of the card.
 */
public class IdCardB {
  private String name;
  private String id_card;
  private String sex;
  private String birthday;
  private String id_card_start;
  private String id_card_end;
  private String img_path;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getId_card() {
    return id_card;
  }

  public void setId_card(String id_card) {
    this.id_card = id_card;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public String getId_card_start() {
    return id_card_start;
  }

  public void setId_card_start(String id_card_start) {
    this.id_card_start = id_card_start;
  }

  public String getId_card_end() {
    return id_card_end;
  }

  public void setId_card_end(String id_card_end) {
    this.id_card_end = id_card_end;
  }

  public String getImg_path() {
    return img_path;
  }

  public void setImg_path(String img_path) {
    this.img_path = img_path;
  }
}
