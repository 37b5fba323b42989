// Stand-in for the host platform's SuppressionUtil: only the members this code base calls.
package com.intellij.codeInspection;

public class SuppressionUtil {
}
