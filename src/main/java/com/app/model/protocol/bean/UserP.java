/*
 * Carries one UserB as a BaseProtocol's data payload, with a plain getter and setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UserP extends BaseProtocol {
  private UserB data;

  public UserB getData() {
    return data;
  }

  public void setData(UserB data) {
    this.data = data;
  }
}
