// Stand-in for the PHP plug-in's PhpFileElementType: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

public class PhpFileElementType {
  public static final com.intellij.psi.tree.IElementType FILE = new com.intellij.psi.tree.IElementType("FILE", null);
}
