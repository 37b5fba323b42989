// Stand-in for the host platform's TextRange: only the members this code base calls.
package com.intellij.openapi.util;

public class TextRange {
}
