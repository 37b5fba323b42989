// Stand-in for the JavaScript plug-in's JSExportAssignment: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSExportAssignment extends JSElement {
  JSElement getStubSafeElement();
}
