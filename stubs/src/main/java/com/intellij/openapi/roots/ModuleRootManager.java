// Stand-in for the host platform's ModuleRootManager: only the members this code base calls.
package com.intellij.openapi.roots;

public class ModuleRootManager {
}
