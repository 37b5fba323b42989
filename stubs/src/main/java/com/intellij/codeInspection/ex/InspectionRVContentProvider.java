// Stand-in for the host platform's InspectionRVContentProvider: only the members this code base calls.
package com.intellij.codeInspection.ex;

public interface InspectionRVContentProvider {
}
