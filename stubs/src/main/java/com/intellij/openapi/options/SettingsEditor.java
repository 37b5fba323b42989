// Stand-in for the host platform's SettingsEditor: only the members this code base calls.
package com.intellij.openapi.options;

public abstract class SettingsEditor<T> {
}
