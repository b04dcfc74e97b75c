package com.app.model.protocol.bean;

/**
 * Home page recommendation block.
 */
public class RecommendB {
  private int id;
  private String title;
  private String desc;
  private String bg_img;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getBg_img() {
    return bg_img;
  }

  public void setBg_img(String bg_img) {
    this.bg_img = bg_img;
  }
}
