/*
 * Holds one AdminUserB as the data payload of a BaseProtocol, with a plain getter and setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * @内容:客户系统 用户信息
 */

public class AdminUserP extends BaseProtocol {
  private AdminUserB data;

  public AdminUserB getData() {
    return data;
  }

  public void setData(AdminUserB data) {
    this.data = data;
  }
}
