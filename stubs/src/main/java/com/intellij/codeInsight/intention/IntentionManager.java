// Stand-in for the host platform's IntentionManager: only the members this code base calls.
package com.intellij.codeInsight.intention;

public class IntentionManager {
}
