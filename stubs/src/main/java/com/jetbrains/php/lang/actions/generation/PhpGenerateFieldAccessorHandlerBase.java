// Stand-in for the PHP plug-in's PhpGenerateFieldAccessorHandlerBase: only the members this code base calls.
package com.jetbrains.php.lang.actions.generation;

public class PhpGenerateFieldAccessorHandlerBase {
  /** The nodes in the order their elements stand in their files. */
  public static java.util.Collection<com.jetbrains.php.lang.actions.PhpNamedElementNode> fixOrderToBeAsOriginalFiles(
    com.jetbrains.php.lang.actions.PhpNamedElementNode[] nodes) {
    java.util.List<com.jetbrains.php.lang.actions.PhpNamedElementNode> result = new java.util.ArrayList<>(java.util.Arrays.asList(nodes));
    result.sort(java.util.Comparator.comparingInt(node -> {
      com.intellij.openapi.util.TextRange range = node.getPsiElement().getTextRange();
      return range == null ? 0 : range.getStartOffset();
    }));
    return result;
  }
}
