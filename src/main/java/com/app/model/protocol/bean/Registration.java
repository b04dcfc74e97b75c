/*
 * Getter-only reply bean; access_token is null when the reply omits it.
 */
package com.app.model.protocol.bean;

/**
 * Login or registration reply.
 */
public class Registration {
  private String access_token;

  public String getAccess_token() {
    return access_token;
  }
}
