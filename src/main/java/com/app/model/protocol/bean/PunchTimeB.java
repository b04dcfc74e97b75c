/*
 * Holds day and night start and end times as Strings, set one by one or all four through the
 * constructor.
 */
package com.app.model.protocol.bean;

/**
 * @内容:上下班时间
 */

public class PunchTimeB {
  public String dateUp;
  public String dateOff;
  public String nightUp;
  public String nightOff;

  public PunchTimeB() {
  }

  public PunchTimeB(String dateUp, String dateOff, String nightUp, String nightOff) {
    this.dateUp = dateUp;
    this.dateOff = dateOff;
    this.nightUp = nightUp;
    this.nightOff = nightOff;
  }
}
