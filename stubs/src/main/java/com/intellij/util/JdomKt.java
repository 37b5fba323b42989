// Stand-in for the host platform's JdomKt: only the members this code base calls.
package com.intellij.util;

public class JdomKt {
}
