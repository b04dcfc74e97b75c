/*
 * Plain holder with public fields: for example, day 5 with all 2 and finish 1 means one of that
 * day's two punches was made.
 */
package com.app.model.protocol.bean;

/**
 * One calendar day of the punch-card record: the day of the month, how many punches the day has
 * and how many of them were made.
 */
public class DayFinish {
  public int day;
  public int all;
  public int finish;

  public DayFinish(int day, int all, int finish) {
    this.day = day;
    this.all = all;
    this.finish = finish;
  }
}
