// Stand-in for the host platform's EditorNotificationPanel: only the members this code base calls.
package com.intellij.ui;

public class EditorNotificationPanel {
}
