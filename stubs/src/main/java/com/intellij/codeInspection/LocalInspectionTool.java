// Stand-in for the host platform's LocalInspectionTool: only the members this code base calls.
package com.intellij.codeInspection;

public class LocalInspectionTool {
}
