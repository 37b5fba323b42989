// Stand-in for the host platform's RefModule: only the members this code base calls.
package com.intellij.codeInspection.reference;

public interface RefModule extends RefEntity {
}
