// Stand-in for the PHP plug-in's PhpDocCommentGenerator: only the members this code base calls.
package com.jetbrains.php.lang.inspections.phpdoc;

/**
 * Here both constructDocComment overloads give null, templates always count as empty and the caret
 * stays; the PHP plug-in builds comments instead.
 */
public class PhpDocCommentGenerator {

  public static com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment constructDocComment(com.intellij.openapi.project.Project project,
                                                                                            com.intellij.psi.PsiElement element, boolean additional) {
    return null;
  }

  public static com.jetbrains.php.lang.psi.resolve.types.PhpType globalPreserving$This(com.jetbrains.php.lang.psi.resolve.types.PhpType type,
                                                                                      com.intellij.psi.PsiElement element) {
    return type;
  }

  public static boolean isTemplateNullOrEmpty(com.intellij.psi.PsiElement element) {
    return true;
  }

  public static void tryMoveCaretOnMarker(com.intellij.openapi.editor.Editor editor, com.intellij.openapi.util.TextRange range) {
  }

  public static com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment constructDocComment(com.intellij.openapi.project.Project project,
                                                                                            com.intellij.psi.PsiElement element,
                                                                                            java.util.Map<String, String> additionalAttributes) {
    return null;
  }
}
