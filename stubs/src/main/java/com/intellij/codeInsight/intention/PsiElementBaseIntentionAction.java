// Stand-in for the host platform's PsiElementBaseIntentionAction: only the members this code base calls.
package com.intellij.codeInsight.intention;

public class PsiElementBaseIntentionAction {
}
