// Stand-in for the host platform's GlobalInspectionContext: only the members this code base calls.
package com.intellij.codeInspection;

public class GlobalInspectionContext {
}
