// Stand-in for the host platform's Notification: only the members this code base calls.
package com.intellij.notification;

public class Notification {
}
