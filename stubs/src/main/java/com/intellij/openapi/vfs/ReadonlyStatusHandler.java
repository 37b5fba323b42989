// Stand-in for the host platform's ReadonlyStatusHandler: only the members this code base calls.
package com.intellij.openapi.vfs;

public class ReadonlyStatusHandler {
}
