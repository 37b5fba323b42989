// Stand-in for the host platform's NotificationGroup: only the members this code base calls.
package com.intellij.notification;

public class NotificationGroup {
  public Notification createNotification(String content, com.intellij.openapi.ui.MessageType type) {
    return new Notification();
  }
}
