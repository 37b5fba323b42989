// Stand-in for the JavaScript plug-in's ES6DefaultAssignmentModuleIndex: only the members this code base calls.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.psi.stubs.StubIndexKey;

public class ES6DefaultAssignmentModuleIndex {
  public static final StubIndexKey<String, JSExportAssignment> KEY = StubIndexKey.createIndexKey("es6.assignment.index");
}
