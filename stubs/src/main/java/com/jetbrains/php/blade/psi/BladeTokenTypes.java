// Stand-in for the PHP plug-in's BladeTokenTypes: only the members this code base calls.
package com.jetbrains.php.blade.psi;

import com.intellij.psi.tree.IElementType;
public interface BladeTokenTypes {
  IElementType EXTENDS_DIRECTIVE = new IElementType("EXTENDS_DIRECTIVE", null);
}
