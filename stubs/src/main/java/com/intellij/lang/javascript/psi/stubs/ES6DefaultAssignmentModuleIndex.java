// Stand-in for the JavaScript plug-in's ES6DefaultAssignmentModuleIndex: only the members this code base calls.
package com.intellij.lang.javascript.psi.stubs;

public class ES6DefaultAssignmentModuleIndex {
}
