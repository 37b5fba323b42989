// Stand-in for the host platform's ListUtil: only the members this code base calls.
package com.intellij.ui;

public class ListUtil {
}
