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

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getStaff_size() {
    return staff_size;
  }

  public void setStaff_size(String staff_size) {
    this.staff_size = staff_size;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }
}
