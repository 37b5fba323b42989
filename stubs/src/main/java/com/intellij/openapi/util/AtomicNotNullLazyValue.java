// Stand-in for the host platform's AtomicNotNullLazyValue: only the members this code base calls.
package com.intellij.openapi.util;

public class AtomicNotNullLazyValue<T> {
}
