// Stand-in for the PHP plug-in's PhpDocComment: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.psi.PsiComment;

/**
 * Each tag query here answers null, empty or false whatever the comment holds; the PHP plug-in's
 * comments return the tags they parse.
 */
public interface PhpDocComment extends PhpDocPsiElement, PsiComment {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpDocComment;

  com.intellij.openapi.util.Key<com.jetbrains.php.lang.psi.elements.PhpNamedElement> OWNER_KEY = com.intellij.openapi.util.Key.create("php.doc.comment.owner");

  default com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag getReturnTag() {
    return null;
  }

  default java.util.List<com.jetbrains.php.lang.psi.resolve.types.PhpType> getExceptionClasses() {
    return java.util.Collections.emptyList();
  }

  default PhpDocMethod[] getMethods() {
    return new PhpDocMethod[0];
  }

  default com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag getVarTag() {
    return null;
  }

  default com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag[] getTagElementsByName(String tagName) {
    return new com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag[0];
  }

  default boolean hasInheritDocTag() {
    return false;
  }

  default com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag getParamTagByName(String name) {
    return null;
  }

  default java.util.List<com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag> getParamTags() {
    return java.util.Collections.emptyList();
  }
}
