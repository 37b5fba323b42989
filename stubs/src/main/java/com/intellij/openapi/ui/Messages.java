// Stand-in for the host platform's Messages: only the members this code base calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;

  public static Icon getQuestionIcon() {
    return null;
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    return NO;
  }

  public static int showYesNoCancelDialog(Project project, String message, String title, Icon icon) {
    return CANCEL;
  }

  public static int showYesNoCancelDialog(Project project, String message, String title, String yesText, String noText, String cancelText,
                                          Icon icon) {
    return CANCEL;
  }

  public static void showWarningDialog(java.awt.Component component, String message, String title) {
    showErrorDialog((Project)null, message, title);
  }

  public static Icon getWarningIcon() {
    return null;
  }

  public static Icon getErrorIcon() {
    return null;
  }

  public static void showMessageDialog(Project project, String message, String title, Icon icon) {
    showErrorDialog(project, message, title);
  }

  /** Shown by this console host as one line on the standard error stream: title and message; the other dialogs show so too. */
  public static void showErrorDialog(Project project, String message, String title) {
    System.err.println(title + ": " + message);
  }

  public static void showErrorDialog(String message, String title) {
    showErrorDialog((Project)null, message, title);
  }

  public static void showErrorDialog(java.awt.Component component, String message) {
    showErrorDialog((Project)null, message, com.intellij.CommonBundle.getErrorTitle());
  }

  /** In this headless host the user accepts what is offered. */
  public static int showYesNoDialog(Project project, String message, String title, String yesText, String noText, Icon icon) {
    return YES;
  }
}
