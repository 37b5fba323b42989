// Stand-in for the JavaScript plug-in's TypeScriptTypeAlias: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptTypeAlias extends JSClass {
}
