// Stand-in for the host platform's IdeFocusManager: only the members this code base calls.
package com.intellij.openapi.wm;

public class IdeFocusManager {
}
