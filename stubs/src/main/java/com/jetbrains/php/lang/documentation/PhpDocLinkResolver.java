// Stand-in for the PHP plug-in's PhpDocLinkResolver: only the members this code base calls.
package com.jetbrains.php.lang.documentation;

public class PhpDocLinkResolver {

  /** One target of a PHPDoc link. */
  public static class Result {
    private final com.jetbrains.php.lang.psi.elements.PhpClass myPhpClass;

    public Result(com.jetbrains.php.lang.psi.elements.PhpClass phpClass) {
      myPhpClass = phpClass;
    }

    public com.jetbrains.php.lang.psi.elements.PhpClass getPhpClass() {
      return myPhpClass;
    }

    /** The class member the link names; the stand-in resolves classes only. */
    public com.jetbrains.php.lang.psi.elements.PhpClassMember getMember() {
      return null;
    }

    public com.intellij.psi.PsiElement getElement() {
      return myPhpClass;
    }
  }

  /** The classes a PHPDoc link names, looked up in the project's index. */
  public static java.util.List<Result> resolve(String link, com.intellij.psi.PsiElement context) {
    java.util.List<Result> results = new java.util.ArrayList<>();
    String fqn = com.jetbrains.php.lang.PhpLangUtil.toFQN(link);
    for (com.jetbrains.php.lang.psi.elements.PhpClass phpClass : com.jetbrains.php.PhpIndex.getInstance(context.getProject()).getAnyByFQN(fqn)) {
      results.add(new Result(phpClass));
    }
    return results;
  }
}
