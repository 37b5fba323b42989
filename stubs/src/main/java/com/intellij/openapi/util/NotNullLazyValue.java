// Stand-in for the host platform's NotNullLazyValue: only the members this code base calls.
package com.intellij.openapi.util;

public class NotNullLazyValue<T> {
}
