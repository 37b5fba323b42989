// Stand-in for the JavaScript plug-in's ES6ImportedBinding: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ImportedBinding extends ES6ImportExportDeclarationPart {
  boolean isNamespaceImport();
}
