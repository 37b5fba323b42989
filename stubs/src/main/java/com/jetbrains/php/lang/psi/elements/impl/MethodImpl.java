// Stand-in for the PHP plug-in's MethodImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public interface MethodImpl extends com.jetbrains.php.lang.psi.elements.Method {
  com.jetbrains.php.lang.psi.resolve.types.PhpType getDocType();
}
