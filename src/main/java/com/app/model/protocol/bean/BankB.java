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
  private int is_salary;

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

  public String getLogo() {
    return logo;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }

  public String getCard_number() {
    return card_number;
  }

  public void setCard_number(String card_number) {
    this.card_number = card_number;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getIs_salary() {
    return is_salary;
  }

  public void setIs_salary(int is_salary) {
    this.is_salary = is_salary;
  }
}
