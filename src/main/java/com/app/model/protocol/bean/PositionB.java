/*
 * Getter-only position bean filled from parsed JSON. Salary, join count and VIP flag arrive as
 * strings, and company is a nested CompanyB.
 */
package com.app.model.protocol.bean;

/**
 * Position in a list. is_reward, reward_man and reward_woman are public numbers read directly.
 */
public class PositionB {
  private String id;
  private String name;
  private String img;
  private String city_name;
  private String area;
  private String min_salary;
  private String max_salary;
  private String salary_type;
  private String join_num;
  private String is_vip;
  /**
   * tags is null, not empty, when the reply has none.
   */
  private String[] tags;
  private CompanyB company;
  /**
   * Missing reward fields stay 0, so a position without is_reward reads as 0.
   */
  public int is_reward;
  public int reward_man;
  public int reward_woman;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getImg() {
    return img;
  }

  public String getCity_name() {
    return city_name;
  }

  public String getArea() {
    return area;
  }

  public String getMin_salary() {
    return min_salary;
  }

  public String getMax_salary() {
    return max_salary;
  }

  public String getSalary_type() {
    return salary_type;
  }

  public String getJoin_num() {
    return join_num;
  }

  public String getIs_vip() {
    return is_vip;
  }

  /**
   * Returns the array itself, so changes made by a caller show in this object.
   */
  public String[] getTags() {
    return tags;
  }

  public CompanyB getCompany() {
    return company;
  }
}
