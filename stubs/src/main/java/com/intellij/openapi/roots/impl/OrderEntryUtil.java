// Stand-in for the host platform's OrderEntryUtil: only the members this code base calls.
package com.intellij.openapi.roots.impl;

public class OrderEntryUtil {
}
