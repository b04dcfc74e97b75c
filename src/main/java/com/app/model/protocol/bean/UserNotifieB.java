package com.app.model.protocol.bean;

/**
 * The user's message categories, each with its unread count and latest message.
 */
public class UserNotifieB {
  private UserNotifie system;
  private UserNotifie enroll;
  private UserNotifie transaction;

  public UserNotifie getSystem() {
    return system;
  }

  public UserNotifie getEnroll() {
    return enroll;
  }

  public UserNotifie getTransaction() {
    return transaction;
  }

  public static class UserNotifie {
    private int unread;
    private NotificationB message;

    public int getUnread() {
      return unread;
    }

    public NotificationB getMessage() {
      return message;
    }
  }
}
