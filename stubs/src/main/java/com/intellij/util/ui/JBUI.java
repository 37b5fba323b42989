// Stand-in for the host platform's JBUI: only the members this code base calls.
package com.intellij.util.ui;

public class JBUI {
}
