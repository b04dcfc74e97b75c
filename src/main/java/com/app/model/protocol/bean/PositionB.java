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
  private String[] tags;
  private CompanyB company;
  public int is_reward;
  public int reward_man;
  public int reward_woman;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getCity_name() {
    return city_name;
  }

  public void setCity_name(String city_name) {
    this.city_name = city_name;
  }

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public String getMin_salary() {
    return min_salary;
  }

  public void setMin_salary(String min_salary) {
    this.min_salary = min_salary;
  }

  public String getMax_salary() {
    return max_salary;
  }

  public void setMax_salary(String max_salary) {
    this.max_salary = max_salary;
  }

  public String getSalary_type() {
    return salary_type;
  }

  public void setSalary_type(String salary_type) {
    this.salary_type = salary_type;
  }

  public String getJoin_num() {
    return join_num;
  }

  public void setJoin_num(String join_num) {
    this.join_num = join_num;
  }

  public String getIs_vip() {
    return is_vip;
  }

  public void setIs_vip(String is_vip) {
    this.is_vip = is_vip;
  }

  public String[] getTags() {
    return tags;
  }

  public void setTags(String[] tags) {
    this.tags = tags;
  }

  public CompanyB getCompany() {
    return company;
  }

  public void setCompany(CompanyB company) {
    this.company = company;
  }
}
