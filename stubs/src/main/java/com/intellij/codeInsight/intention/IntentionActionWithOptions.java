// Stand-in for the host platform's IntentionActionWithOptions: only the members this code base calls.
package com.intellij.codeInsight.intention;

public class IntentionActionWithOptions {
}
