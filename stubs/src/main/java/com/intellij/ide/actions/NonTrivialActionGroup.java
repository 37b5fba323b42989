// Stand-in for the host platform's NonTrivialActionGroup: only the members this code base calls.
package com.intellij.ide.actions;

public class NonTrivialActionGroup extends com.intellij.openapi.actionSystem.DefaultActionGroup {
}
