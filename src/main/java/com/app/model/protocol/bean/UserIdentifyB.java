/*
 * Holds identity details as public Strings: name, card number and both sides, validity span, sex
 * and birthday.
 */
package com.app.model.protocol.bean;

public class UserIdentifyB {
  public String name;
  public String id_card;
  public String sex;
  public String id_card_front;
  public String id_card_back;
  public String id_card_start;
  public String id_card_end;
  public String birthday;
}
