// Stand-in for the host platform's InspectionProfile: only the members this code base calls.
package com.intellij.codeInspection;

public class InspectionProfile {
}
