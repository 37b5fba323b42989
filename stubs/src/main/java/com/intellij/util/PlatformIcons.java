// Stand-in for the host platform's PlatformIcons: only the members this code base calls.
package com.intellij.util;

public class PlatformIcons {
}
