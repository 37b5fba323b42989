// Stand-in for the host platform's HTMLComposerImpl: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class HTMLComposerImpl {
}
