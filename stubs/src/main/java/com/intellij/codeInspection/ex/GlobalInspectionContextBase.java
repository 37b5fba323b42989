// Stand-in for the host platform's GlobalInspectionContextBase: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class GlobalInspectionContextBase {
}
