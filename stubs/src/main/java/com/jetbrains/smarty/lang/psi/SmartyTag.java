// Stand-in for the PHP plug-in's SmartyTag: only the members this code base calls.
package com.jetbrains.smarty.lang.psi;

public interface SmartyTag extends SmartyCompositeElement {

  default boolean isFunction() {
    return false;
  }

  default String getName() {
    return null;
  }
}
