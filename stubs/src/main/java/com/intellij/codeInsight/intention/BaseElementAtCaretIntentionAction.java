// Stand-in for the host platform's BaseElementAtCaretIntentionAction: only the members this code base calls.
package com.intellij.codeInsight.intention;

public class BaseElementAtCaretIntentionAction {
}
