// Stand-in for the host platform's InspectionProfileEntry: only the members this code base calls.
package com.intellij.codeInspection;

public class InspectionProfileEntry {
}
