// Stand-in for the host platform's PersistentStateComponent: only the members this code base calls.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
}
