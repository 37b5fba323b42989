// Stand-in for the host platform's PlatformPatterns: only the members this code base calls.
package com.intellij.patterns;

public class PlatformPatterns {
}
