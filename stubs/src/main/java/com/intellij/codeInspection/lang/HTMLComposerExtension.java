// Stand-in for the host platform's HTMLComposerExtension: only the members this code base calls.
package com.intellij.codeInspection.lang;

public interface HTMLComposerExtension<T> {
}
