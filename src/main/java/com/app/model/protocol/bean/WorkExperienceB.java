package com.app.model.protocol.bean;

/**
 * Work experience entry. type is the list row type the adapter sets.
 */
public class WorkExperienceB {
  private PositionB position;
  private String join_at;
  private String leave_at;
  private String badge_img;
  private int type;

  public PositionB getPosition() {
    return position;
  }

  public String getJoin_at() {
    return join_at;
  }

  public String getLeave_at() {
    return leave_at;
  }

  public String getBadge_img() {
    return badge_img;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
