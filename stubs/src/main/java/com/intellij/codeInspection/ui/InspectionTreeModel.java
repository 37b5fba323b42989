// Stand-in for the host platform's InspectionTreeModel: only the members this code base calls.
package com.intellij.codeInspection.ui;

public class InspectionTreeModel {
}
