// Stand-in for the host platform's Ref: only the members this code base calls.
package com.intellij.openapi.util;

public class Ref<T> {
}
