// Stand-in for the host platform's ActionGroup: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public class ActionGroup {
}
