// Stand-in for the JavaScript plug-in's ES6ExportedDefaultBinding: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ExportedDefaultBinding extends ES6ImportExportDeclarationPart {
}
