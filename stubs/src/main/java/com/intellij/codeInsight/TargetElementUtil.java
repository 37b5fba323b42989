// Stand-in for the host platform's TargetElementUtil: only the members this code base calls.
package com.intellij.codeInsight;

public class TargetElementUtil {
}
