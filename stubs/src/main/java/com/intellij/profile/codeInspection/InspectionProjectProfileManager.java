// Stand-in for the host platform's InspectionProjectProfileManager: only the members this code base calls.
package com.intellij.profile.codeInspection;

public class InspectionProjectProfileManager {
}
