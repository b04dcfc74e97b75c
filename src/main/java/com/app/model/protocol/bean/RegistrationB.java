/*
 * Carries one Registration as the data payload of a BaseProtocol, with a plain getter and setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RegistrationB extends BaseProtocol {

  private Registration data;

  public Registration getData() {
    return data;
  }

  public void setData(Registration data) {
    this.data = data;
  }

}
