// Stand-in for the host platform's BaseElementAtCaretIntentionAction: only the members this code base calls.
package com.intellij.codeInsight.intention;

/** Works on the element at the caret, as its base does. */
public abstract class BaseElementAtCaretIntentionAction extends PsiElementBaseIntentionAction {
}
