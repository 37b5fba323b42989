// Stand-in for the host platform's SearchableConfigurable: only the members this code base calls.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  @org.jetbrains.annotations.NotNull
  String getId();
}
