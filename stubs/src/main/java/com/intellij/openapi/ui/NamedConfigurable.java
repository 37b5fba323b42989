// Stand-in for the host platform's NamedConfigurable: only the members this code base calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.options.Configurable;

public abstract class NamedConfigurable<T> implements Configurable {
  public abstract T getEditableObject();
}
