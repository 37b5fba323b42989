// Stand-in for the host platform's ProcessCanceledException: only the members this code base calls.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
}
