// Stand-in for the host platform's LibraryTable: only the members this code base calls.
package com.intellij.openapi.roots.libraries;

public class LibraryTable {
}
