/*
 * Sort choice bean with setters, so choices can be built in code; the int id defaults to 0.
 */
package com.app.model.protocol.bean;

/**
 * A sort choice: id and label.
 */
public class ConfigureB {
  private int id;
  private String name;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
