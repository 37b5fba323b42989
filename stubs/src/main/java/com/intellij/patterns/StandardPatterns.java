// Stand-in for the host platform's StandardPatterns: only the members this code base calls.
package com.intellij.patterns;

public class StandardPatterns {
}
