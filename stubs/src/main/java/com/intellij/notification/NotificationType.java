// Stand-in for the host platform's NotificationType: only the members this code base calls.
package com.intellij.notification;

public enum NotificationType {
  INFORMATION, WARNING, ERROR
}
