// Stand-in for the host platform's DataContext: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public interface DataContext {
}
