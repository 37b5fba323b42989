// Stand-in for the JavaScript plug-in's ES6ExportedNamesIndex: only the members this code base calls.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StubIndexKey;

public class ES6ExportedNamesIndex {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("es6.exported.index");
}
