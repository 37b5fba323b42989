// Stand-in for the host platform's ModificationTracker: only the members this code base calls.
package com.intellij.openapi.util;

public class ModificationTracker {
}
