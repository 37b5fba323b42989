// Stand-in for the JavaScript plug-in's TypeScriptGenericTypesEvaluator: only the members this code base calls.
package com.intellij.lang.typescript.resolve;

public class TypeScriptGenericTypesEvaluator {
}
