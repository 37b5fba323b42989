// Stand-in for the JavaScript plug-in's ES6ImportSpecifier: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ImportSpecifier extends ES6ImportExportDeclarationPart {
}
