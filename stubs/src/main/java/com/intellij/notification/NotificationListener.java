// Stand-in for the host platform's NotificationListener: only the members this code base calls.
package com.intellij.notification;

public interface NotificationListener {
  void hyperlinkUpdate(@org.jetbrains.annotations.NotNull Notification notification,
                       @org.jetbrains.annotations.NotNull javax.swing.event.HyperlinkEvent event);
}
