// Stand-in for the host platform's CopyPasteManager: only the members this code base calls.
package com.intellij.openapi.ide;

public class CopyPasteManager {
}
