// Stand-in for the host platform's GlobalInspectionTool: only the members this code base calls.
package com.intellij.codeInspection;

public class GlobalInspectionTool {
}
