// Stand-in for the host platform's GridConstraints: only the members this code base calls.
package com.intellij.uiDesigner.core;

public class GridConstraints {
}
