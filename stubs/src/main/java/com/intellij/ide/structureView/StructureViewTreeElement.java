// Stand-in for the host platform's StructureViewTreeElement: only the members this code base calls.
package com.intellij.ide.structureView;

public interface StructureViewTreeElement {
  default Object getValue() {
    return null;
  }
}
