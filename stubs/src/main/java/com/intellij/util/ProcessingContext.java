// Stand-in for the host platform's ProcessingContext: only the members this code base calls.
package com.intellij.util;

public class ProcessingContext {
}
