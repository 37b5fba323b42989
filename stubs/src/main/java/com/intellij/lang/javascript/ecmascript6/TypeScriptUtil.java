// Stand-in for the JavaScript plug-in's TypeScriptUtil: only the members this code base calls.
package com.intellij.lang.javascript.ecmascript6;

public class TypeScriptUtil {
}
