// Stand-in for the database plug-in's BasicMajorObject: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicMajorObject extends BasicElement {
  default boolean isSystem() {
    return false;
  }
}
