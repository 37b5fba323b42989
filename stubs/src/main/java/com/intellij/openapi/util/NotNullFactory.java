// Stand-in for the host platform's NotNullFactory: only the members this code base calls.
package com.intellij.openapi.util;

public class NotNullFactory<T> {
}
