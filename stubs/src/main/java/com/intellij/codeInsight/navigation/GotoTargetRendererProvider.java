// Stand-in for the host platform's GotoTargetRendererProvider: only the members this code base calls.
package com.intellij.codeInsight.navigation;

public interface GotoTargetRendererProvider {
}
