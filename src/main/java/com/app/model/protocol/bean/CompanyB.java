/*
 * Company bean nested in PositionB. All fields, id and staff size included, are strings filled
 * from parsed JSON.
 */
package com.app.model.protocol.bean;

/**
 * Company of a position.
 */
public class CompanyB {
  private String id;
  private String name;
  private String staff_size;
  private String info;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getStaff_size() {
    return staff_size;
  }

  public String getInfo() {
    return info;
  }
}
