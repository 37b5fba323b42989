// Stand-in for the host platform's HTMLComposer: only the members this code base calls.
package com.intellij.codeInspection;

public class HTMLComposer {
}
