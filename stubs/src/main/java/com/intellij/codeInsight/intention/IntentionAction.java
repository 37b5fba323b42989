// Stand-in for the host platform's IntentionAction: only the members this code base calls.
package com.intellij.codeInsight.intention;

public interface IntentionAction {
}
