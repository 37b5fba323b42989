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
}
