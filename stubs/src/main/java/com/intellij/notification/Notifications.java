// Stand-in for the host platform's Notifications: only the members this code base calls.
package com.intellij.notification;

public class Notifications {
}
