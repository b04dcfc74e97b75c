/*
 * Carries one VerificationCode as a BaseProtocol's data payload, which its accessors store and
 * return unchanged.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VerificationCodeB extends BaseProtocol {
  private VerificationCode data;

  public VerificationCode getData() {
    return data;
  }

  public void setData(VerificationCode data) {
    this.data = data;
  }
}
