/*
 * Describes one interview: its id, time, status and money as Strings, plus linked BankB, PositionB
 * and InterviewSite objects. Each field has a plain getter and setter that store and return the
 * reference without checks or copies, so a null that is set comes back as null.
 */
package com.app.model.protocol.bean;

public class InterviewB {

  private String id;
  private BankB user_bank;
  /**
   * Kept as a String exactly as received; no date parsing happens here.
   */
  private String interview_at;
  private String status;
  private PositionB position;
  /**
   * The amount is text, so any arithmetic needs parsing first.
   */
  private String money;
  private InterviewSite interview_site;

  public BankB getUser_bank() {
    return user_bank;
  }

  public void setUser_bank(BankB user_bank) {
    this.user_bank = user_bank;
  }

  public InterviewSite getInterview_site() {
    return interview_site;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setInterview_site(InterviewSite interview_site) {
    this.interview_site = interview_site;
  }

  public String getInterview_at() {
    return interview_at;
  }

  public void setInterview_at(String interview_at) {
    this.interview_at = interview_at;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public PositionB getPosition() {
    return position;
  }

  public void setPosition(PositionB position) {
    this.position = position;
  }

  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }
}
