/*
 * Bank or card bean that extends NavigationBase; its fields have getters only and come from parsed
 * JSON.
 */
package com.app.model.protocol.bean;

/**
 * Bank or bank card. type 1 is a debit card; is_salary is non-zero for the salary card.
 */
public class BankB extends com.app.model.data.NavigationBase {
  private int id;
  private String name;
  private String logo;
  private String card_number;
  private int type;
  /**
   * Missing JSON fields leave the int fields at 0, so an absent is_salary reads as not the salary
   * card.
   */
  private int is_salary;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getLogo() {
    return logo;
  }

  public String getCard_number() {
    return card_number;
  }

  public int getType() {
    return type;
  }

  public int getIs_salary() {
    return is_salary;
  }
}
