// Stand-in for the database plug-in's BasicTableOrViewColumn: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicTableOrViewColumn extends BasicElement {
  default boolean isNotNull() {
    return false;
  }
}
