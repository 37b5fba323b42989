// Stand-in for the host platform's AbstractFindUsagesDialog: only the members this code base calls.
package com.intellij.find.findUsages;

public class AbstractFindUsagesDialog {
}
