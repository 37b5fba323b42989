// Stand-in for the host platform's AllIcons: only the members this code base calls.
package com.intellij.icons;

public class AllIcons {
}
