/*
 * Describes one job position: its location, pay, rewards, text descriptions, tags, banners and
 * owning CompanyB. Apart from the two arrays and the company, every value is a String, including
 * amounts, counts and flags, so callers parse or compare text themselves. Every field but
 * has_interview_site is private and reached through a getter and setter that store and return the
 * given reference unchanged. The array accessors therefore hand out the same array, and a caller's
 * edits change this object's contents.
 */
package com.app.model.protocol.bean;

public class PositionDetail {

    private String id;
    private String name;
    private String area;
    private String province;
    private String address;
    /**
     * Pay is split across this type, the hourly wage, a min and max range and a condition, all
     * held as text; nothing here checks, for example, that min is not above max.
     */
    private String salary_type;
    /**
     * The amount and its description (card_return_desc) are stored separately and are not
     * cross-checked.
     */
    private String card_return_amount;
    private String hour_wage;
    private String min_salary;
    private String max_salary;
    private String salary_condition;
    /**
     * A count held as text; an empty or non-numeric value passes through unchanged.
     */
    private String join_num;
    private String status;
    /**
     * A flag stored as text next to separate man and woman reward values; nothing in this class
     * ties them together.
     */
    private String is_reward;
    private String reward_man;
    private String reward_woman;
    /**
     * May be null when never set.
     */
    private String[] tags;
    private String salary_desc;
    private String card_return_desc;
    /**
     * Public and without accessors, so it is read and written directly rather than through a
     * getter or setter like the other fields.
     */
    public String has_interview_site;
    private String week_salary_desc;
    private String duty_desc;
    private String right_desc;
    private String work_content;
    private String work_time;
    private String interview_requirement;
    private String notice;
    /**
     * Handled like tags: the setter keeps the caller's array and the getter returns it.
     */
    private String[] banners;

    private String city_name;
    /**
     * A flag held as text; its accepted values are not constrained here.
     */
    private String is_vip;

    /**
     * The reward text and conditions sit apart from the is_reward flag and amounts, and are set
     * independently of them.
     */
    private String reward_des;
    private String reward_conditions;


    /**
     * A nested company object, null until setCompany is called.
     */
    private CompanyB company;

    public String getReward_des() {
        return reward_des;
    }

    public void setReward_des(String reward_des) {
        this.reward_des = reward_des;
    }

    public String getReward_conditions() {
        return reward_conditions;
    }

    public void setReward_conditions(String reward_conditions) {
        this.reward_conditions = reward_conditions;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSalary_type() {
        return salary_type;
    }

    public void setSalary_type(String salary_type) {
        this.salary_type = salary_type;
    }

    public String getCard_return_amount() {
        return card_return_amount;
    }

    public void setCard_return_amount(String card_return_amount) {
        this.card_return_amount = card_return_amount;
    }

    public String getHour_wage() {
        return hour_wage;
    }

    public void setHour_wage(String hour_wage) {
        this.hour_wage = hour_wage;
    }

    /**
     * Returned as text, so convert it before comparing with max_salary: string order differs from
     * numeric order, and "900" sorts after "1200" because '9' follows '1'.
     */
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

    public String getSalary_condition() {
        return salary_condition;
    }

    public void setSalary_condition(String salary_condition) {
        this.salary_condition = salary_condition;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(String is_reward) {
        this.is_reward = is_reward;
    }

    public String getReward_man() {
        return reward_man;
    }

    public void setReward_man(String reward_man) {
        this.reward_man = reward_man;
    }

    public String getReward_woman() {
        return reward_woman;
    }

    public void setReward_woman(String reward_woman) {
        this.reward_woman = reward_woman;
    }

    /**
     * Returns the stored array itself, so changing its elements alters this object.
     */
    public String[] getTags() {
        return tags;
    }

    /**
     * Keeps the passed array without copying it, so the caller's later edits show here too.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getSalary_desc() {
        return salary_desc;
    }

    public void setSalary_desc(String salary_desc) {
        this.salary_desc = salary_desc;
    }

    public String getCard_return_desc() {
        return card_return_desc;
    }

    public void setCard_return_desc(String card_return_desc) {
        this.card_return_desc = card_return_desc;
    }

    public String getWeek_salary_desc() {
        return week_salary_desc;
    }

    public void setWeek_salary_desc(String week_salary_desc) {
        this.week_salary_desc = week_salary_desc;
    }

    public String getDuty_desc() {
        return duty_desc;
    }

    public void setDuty_desc(String duty_desc) {
        this.duty_desc = duty_desc;
    }

    public String getRight_desc() {
        return right_desc;
    }

    public void setRight_desc(String right_desc) {
        this.right_desc = right_desc;
    }

    public String getWork_content() {
        return work_content;
    }

    public void setWork_content(String work_content) {
        this.work_content = work_content;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getInterview_requirement() {
        return interview_requirement;
    }

    public void setInterview_requirement(String interview_requirement) {
        this.interview_requirement = interview_requirement;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String[] getBanners() {
        return banners;
    }

    /**
     * Stores the caller's array by reference, the same as setTags.
     */
    public void setBanners(String[] banners) {
        this.banners = banners;
    }

    /**
     * Returns null if setCompany was never called.
     */
    public CompanyB getCompany() {
        return company;
    }

    public void setCompany(CompanyB company) {
        this.company = company;
    }
}
