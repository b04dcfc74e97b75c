/*
 * Every field, including birthday and the id_card_start and id_card_end dates, is a string with
 * only a getter, so the values come from parsed JSON and stay null when absent.
 */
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

  public String getId_card() {
    return id_card;
  }

  public String getSex() {
    return sex;
  }

  public String getBirthday() {
    return birthday;
  }

  public String getId_card_start() {
    return id_card_start;
  }

  public String getId_card_end() {
    return id_card_end;
  }

  public String getImg_path() {
    return img_path;
  }
}
