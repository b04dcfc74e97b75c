/*
 * Getter-only bean; created_at is kept as the server's text and is not parsed into a date.
 */
package com.app.model.protocol.bean;

/**
 * A notification message.
 */
public class NotificationB {
  private String title;
  private String content;
  private String created_at;

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public String getCreated_at() {
    return created_at;
  }
}
