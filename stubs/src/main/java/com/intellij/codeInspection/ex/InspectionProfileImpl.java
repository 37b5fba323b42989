// Stand-in for the host platform's InspectionProfileImpl: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class InspectionProfileImpl {
}
