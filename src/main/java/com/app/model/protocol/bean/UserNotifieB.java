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

  public void setSystem(UserNotifie system) {
    this.system = system;
  }

  public UserNotifie getEnroll() {
    return enroll;
  }

  public void setEnroll(UserNotifie enroll) {
    this.enroll = enroll;
  }

  public UserNotifie getTransaction() {
    return transaction;
  }

  public void setTransaction(UserNotifie transaction) {
    this.transaction = transaction;
  }

  public static class UserNotifie {
    private int unread;
    private NotificationB message;

    public int getUnread() {
      return unread;
    }

    public void setUnread(int unread) {
      this.unread = unread;
    }

    public NotificationB getMessage() {
      return message;
    }

    public void setMessage(NotificationB message) {
      this.message = message;
    }
  }
}
