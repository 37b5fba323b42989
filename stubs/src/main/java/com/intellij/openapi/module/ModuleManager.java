// Stand-in for the host platform's ModuleManager: only the members this code base calls.
package com.intellij.openapi.module;

public class ModuleManager {
}
