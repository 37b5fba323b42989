// Stand-in for the host platform's CodeStyle: only the members this code base calls.
package com.intellij.application.options;

public class CodeStyle {
}
