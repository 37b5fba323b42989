// Stand-in for the host platform's TextFieldCompletionProvider: only the members this code base calls.
package com.intellij.util;

public class TextFieldCompletionProvider {
}
