// Stand-in for the host platform's InspectionManager: only the members this code base calls.
package com.intellij.codeInspection;

public class InspectionManager {
}
