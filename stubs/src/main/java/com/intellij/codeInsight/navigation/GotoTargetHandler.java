// Stand-in for the host platform's GotoTargetHandler: only the members this code base calls.
package com.intellij.codeInsight.navigation;

public class GotoTargetHandler {
}
