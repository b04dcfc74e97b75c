package com.app.model.protocol.bean;

import com.app.model.data.NavigationBase;

/**
 * Every filter is a nullable public string; flags such as is_famous, is_urgent and is_vip are
 * text, not booleans.
 */
public class SearchB extends NavigationBase {
 public String name; // 职位类型
 public String city_name; // 城市
 public String card_return_amount; // 刷卡
 public String salary_type; // 薪资类型
public String parameters; // 更多筛选
public String sort_type; // 推薦排序
 public String tags; // 标签
 public String city_id; // 城市
 public String company_id; // 公司
 public String is_famous; // 名企
 public String is_urgent; // 紧急
 public String is_temporary; // 临时
 public String is_vip;
 public String recommends; // 推薦
 public String reward_man;
 public String reward_woman;
 public String title;
}
