// Stand-in for the JavaScript plug-in's TypeScriptDeclarationMappings: only the members this code base calls.
package com.intellij.lang.typescript.psi;

public class TypeScriptDeclarationMappings {
}
