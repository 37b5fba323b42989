// Stand-in for the host platform's SingleInspectionProfilePanel: only the members this code base calls.
package com.intellij.profile.codeInspection.ui;

public class SingleInspectionProfilePanel {
}
