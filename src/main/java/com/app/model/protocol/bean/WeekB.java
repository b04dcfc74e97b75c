/*
 * Holds this week's and last week's values as Strings, each with a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class WeekB {

  private String this_week;
  private String last_week;

  public String getThis_week() {
    return this_week;
  }

  public void setThis_week(String this_week) {
    this.this_week = this_week;
  }

  public String getLast_week() {
    return last_week;
  }

  public void setLast_week(String last_week) {
    this.last_week = last_week;
  }
}
