// Stand-in for the host platform's InspectionToolPresentation: only the members this code base calls.
package com.intellij.codeInspection.ui;

public class InspectionToolPresentation {
}
