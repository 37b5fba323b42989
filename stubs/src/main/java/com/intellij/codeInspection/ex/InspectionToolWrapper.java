// Stand-in for the host platform's InspectionToolWrapper: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class InspectionToolWrapper {
}
