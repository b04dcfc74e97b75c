/*
 * Getter-only bean from parsed JSON: id is an int left at 0 when missing, and the text fields stay
 * null.
 */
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

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  public String getBg_img() {
    return bg_img;
  }
}
