// Stand-in for the JavaScript plug-in's ES6ExportSpecifier: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ExportSpecifier extends ES6ImportExportDeclarationPart {
}
