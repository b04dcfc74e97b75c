package com.app.model.protocol.bean;

/**
 * Wallet transaction; verify is "0", "1" or "2".
 */
public class TransactionB {
  private String desc;
  private String money;
  private String created_at;
  private String verify;

  public String getDesc() {
    return desc;
  }

  public String getMoney() {
    return money;
  }

  public String getCreated_at() {
    return created_at;
  }

  public String getVerify() {
    return verify;
  }
}
