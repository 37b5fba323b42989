// Stand-in for the host platform's InspectionProfileManager: only the members this code base calls.
package com.intellij.profile.codeInspection;

public class InspectionProfileManager {
}
