// Stand-in for the JavaScript plug-in's TypeScriptDeclarationMappings: only the members this code base calls.
package com.intellij.lang.typescript.psi;

import com.intellij.openapi.util.Key;

public class TypeScriptDeclarationMappings {
  public static final Key<Boolean> SOURCE_FILE_MARKER = Key.create("TypeScriptDeclarationMappings.SOURCE_FILE_MARKER");
}
