// Stand-in for the PHP plug-in's PhpClassAliasUtil: only the members this code base calls.
package com.jetbrains.php.lang.classAlias;

public class PhpClassAliasUtil {
  public static class ExtractResult {
    private final String myAliasFqn;
    private final String myOriginalFqn;

    public ExtractResult(String aliasFqn, String originalFqn) {
      myAliasFqn = aliasFqn;
      myOriginalFqn = originalFqn;
    }

    public String getAliasFqn() {
      return myAliasFqn;
    }

    public String getOriginalFqn() {
      return myOriginalFqn;
    }
  }
  /** Reads a class_alias() call; the stand-in finds none. */
  public static ExtractResult extractClassAlias(com.jetbrains.php.lang.psi.elements.FunctionReference reference) {
    return null;
  }

  /** The providers whose declarations may occur in the text; the stand-in knows none. */
  public static java.util.List<PhpClassAliasProvider> getRelevantProviders(CharSequence fileText) {
    return java.util.Collections.emptyList();
  }

  public static void processClassAliasDeclarations(com.intellij.psi.PsiElement file, java.util.List<PhpClassAliasProvider> providers,
                                                   java.util.function.BiConsumer<com.intellij.psi.PsiElement, ExtractResult> consumer) {
  }
}
