// Stand-in for the host platform's NavigationUtil: only the members this code base calls.
package com.intellij.codeInsight.navigation;

public class NavigationUtil {
}
