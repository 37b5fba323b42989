// Stand-in for the PHP plug-in's PhpStubElementTypes: only the members this code base calls.
package com.jetbrains.php.lang.parser;

/**
 * Each type is a bare IStubElementType with no language, unlike the PHP plug-in, whose element
 * types belong to the PHP language.
 */
public class PhpStubElementTypes {
  public static final com.intellij.psi.stubs.IStubElementType NAMESPACE = new com.intellij.psi.stubs.IStubElementType("NAMESPACE", null);
  public static final com.intellij.psi.stubs.IStubElementType CLASS = new com.intellij.psi.stubs.IStubElementType("CLASS", null);
  public static final com.intellij.psi.stubs.IStubElementType CLASS_METHOD = new com.intellij.psi.stubs.IStubElementType("CLASS_METHOD", null);
  public static final com.intellij.psi.stubs.IStubElementType FUNCTION = new com.intellij.psi.stubs.IStubElementType("FUNCTION", null);
  public static final com.intellij.psi.stubs.IStubElementType PARAMETER = new com.intellij.psi.stubs.IStubElementType("PARAMETER", null);
  public static final com.intellij.psi.stubs.IStubElementType USE = new com.intellij.psi.stubs.IStubElementType("USE", null);
  public static final com.intellij.psi.stubs.IStubElementType VARIABLE = new com.intellij.psi.stubs.IStubElementType("VARIABLE", null);
}
