// Stand-in for the host platform's Notifications: only the members this code base calls.
package com.intellij.notification;

public interface Notifications {
  /** Shows notifications: this console host prints each one to the standard error stream. */
  final class Bus {
    private Bus() {
    }

    public static void notify(@org.jetbrains.annotations.NotNull Notification notification) {
      notification.notify(null);
    }
  }
}
