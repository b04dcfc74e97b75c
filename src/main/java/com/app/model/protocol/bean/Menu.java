/*
 * Built in code through the four-argument constructor. The no-argument one leaves id 0 and name
 * and url null, and it also lets JSON parsing create the object. Only name and drawable can be
 * changed afterwards.
 */
package com.app.model.protocol.bean;

/**
 * Menu entry: id, name, icon resource and an optional link (a path on the server).
 */
public class Menu {
  private int id;
  private String name;
  private int drawable;
  private String url;

  public Menu() {
  }

  public Menu(int id, String name, int drawable, String url) {
    this.id = id;
    this.name = name;
    this.drawable = drawable;
    this.url = url;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getDrawable() {
    return drawable;
  }

  public void setDrawable(int drawable) {
    this.drawable = drawable;
  }

  public String getUrl() {
    return url;
  }
}
