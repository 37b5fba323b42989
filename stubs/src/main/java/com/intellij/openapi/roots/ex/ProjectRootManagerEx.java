// Stand-in for the host platform's ProjectRootManagerEx: only the members this code base calls.
package com.intellij.openapi.roots.ex;

public class ProjectRootManagerEx {
}
