// Stand-in for the host platform's IdeBorderFactory: only the members this code base calls.
package com.intellij.ui;

public class IdeBorderFactory {
}
