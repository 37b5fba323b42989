// Stand-in for the host platform's ProgressIndicator: only the members this code base calls.
package com.intellij.openapi.progress;

public class ProgressIndicator {
}
