// Stand-in for the host platform's QuickFixAction: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class QuickFixAction {
}
