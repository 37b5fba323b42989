// Stand-in for the host platform's Notification: only the members this code base calls.
package com.intellij.notification;

public class Notification {
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final java.util.List<com.intellij.openapi.actionSystem.AnAction> myActions = new java.util.ArrayList<>();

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

  public Notification addAction(@org.jetbrains.annotations.NotNull com.intellij.openapi.actionSystem.AnAction action) {
    myActions.add(action);
    return this;
  }

  /** Shown by this console host as one line on the standard error stream: type, title, content and its actions' texts in brackets. */
  public void notify(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project) {
    StringBuilder actions = new StringBuilder();
    for (com.intellij.openapi.actionSystem.AnAction action : myActions) {
      actions.append(" [").append(action.getTemplatePresentation().getText()).append(']');
    }
    if (!myContent.isEmpty() || !myTitle.isEmpty()) System.err.println(myType + ": " + myTitle + ": " + myContent + actions);
  }
}
