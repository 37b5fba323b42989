// Stand-in for the host platform's InspectionsBundle: only the members this code base calls.
package com.intellij.codeInspection;

public class InspectionsBundle {
}
