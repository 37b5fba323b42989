// Stand-in for the host platform's ModuleUtilCore: only the members this code base calls.
package com.intellij.openapi.module;

public class ModuleUtilCore {
}
