// Stand-in for the host platform's CleanupLocalInspectionTool: only the members this code base calls.
package com.intellij.codeInspection;

public interface CleanupLocalInspectionTool {
}
