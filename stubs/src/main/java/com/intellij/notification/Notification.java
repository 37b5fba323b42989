// Stand-in for the host platform's Notification: only the members this code base calls.
package com.intellij.notification;

public class Notification {
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;

  public Notification() {
    this("", "", "", NotificationType.INFORMATION);
  }

  public Notification(String groupId, String title, String content, NotificationType type) {
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
    this(groupId, title, content, type);
  }

  /** Shown by this console host as one line on the standard error stream: type, title and content. */
  public void notify(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project) {
    if (!myContent.isEmpty() || !myTitle.isEmpty()) System.err.println(myType + ": " + myTitle + ": " + myContent);
  }
}
