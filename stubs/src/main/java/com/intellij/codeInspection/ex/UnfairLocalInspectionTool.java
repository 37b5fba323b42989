// Stand-in for the host platform's UnfairLocalInspectionTool: only the members this code base calls.
package com.intellij.codeInspection.ex;

public interface UnfairLocalInspectionTool {
}
