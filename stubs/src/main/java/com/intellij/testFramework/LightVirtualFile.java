// Stand-in for the host platform's LightVirtualFile: only the members this code base calls.
package com.intellij.testFramework;

public class LightVirtualFile {
}
