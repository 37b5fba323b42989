// Stand-in for the host platform's ExtensionPoint: only the members this code base calls.
package com.intellij.openapi.extensions;

public class ExtensionPoint<T> {
}
