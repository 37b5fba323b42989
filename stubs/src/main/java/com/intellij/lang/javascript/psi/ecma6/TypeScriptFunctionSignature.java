// Stand-in for the JavaScript plug-in's TypeScriptFunctionSignature: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface TypeScriptFunctionSignature extends JSFunction {
}
