// Stand-in for the PHP plug-in's PhpImportClassIntention: only the members this code base calls.
package com.jetbrains.php.lang.intentions;

public class PhpImportClassIntention {
  public static final String NAME = "Import class";

  public static java.util.Collection<String> collectUsedAliases(com.jetbrains.php.lang.psi.elements.PhpPsiElement scope,
                                                                com.jetbrains.php.lang.psi.PhpGroupUseElement.PhpUseKeyword keyword) {
    return new java.util.ArrayList<>();
  }

  public static void replaceClassReference(com.jetbrains.php.lang.psi.elements.PhpPsiElement reference, String name) {
  }

  /** Only a name written with its namespace can be replaced by an import. */
  public static boolean canBeImported(@org.jetbrains.annotations.Nullable com.jetbrains.php.lang.psi.elements.PhpReference reference) {
    return reference != null && reference.getFQN() != null;
  }

  /** Adds a use statement for the name to the scope: the stand-in host changes no PSI. */
  public static void apply(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                           @org.jetbrains.annotations.NotNull com.jetbrains.php.lang.psi.elements.PhpPsiElement scope,
                           @org.jetbrains.annotations.NotNull String fqn, @org.jetbrains.annotations.Nullable String alias,
                           @org.jetbrains.annotations.NotNull String commandName,
                           @org.jetbrains.annotations.NotNull com.jetbrains.php.lang.psi.PhpGroupUseElement.PhpUseKeyword keyword) {
  }
}
