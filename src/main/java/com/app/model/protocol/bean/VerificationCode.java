package com.app.model.protocol.bean;

/**
 * Reply to a verification code request: the key to send back with the code.
 */
public class VerificationCode {
  private String key;

  public String getKey() {
    return key;
  }
}
