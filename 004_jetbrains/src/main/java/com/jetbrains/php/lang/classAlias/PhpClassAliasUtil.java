package com.jetbrains.php.lang.classAlias;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class aliases that PHP code declares with class_alias('Original', 'Alias').
 */
public class PhpClassAliasUtil {
  private static final String CLASS_ALIAS = "class_alias";
  /** The class_alias() function itself, the provider of the aliases a file's calls declare. */
  private static final PhpClassAliasProvider CLASS_ALIAS_FUNCTION = new PhpClassAliasProvider() {
  };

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

  /** Reads a class_alias() call: its first string argument names the original class, its second the alias, both as FQNs. */
  @Nullable
  public static ExtractResult extractClassAlias(@NotNull FunctionReference reference) {
    if (!PhpLangUtil.equalsFunctionNames(CLASS_ALIAS, reference.getName())) return null;
    PsiElement[] parameters = reference.getParameters();
    if (parameters.length < 2) return null;
    String original = getClassName(parameters[0]);
    String alias = getClassName(parameters[1]);
    return original == null || alias == null ? null : new ExtractResult(PhpLangUtil.toFQN(alias), PhpLangUtil.toFQN(original));
  }

  /** A class name written as a string, with its escaped backslashes read as one. */
  @Nullable
  private static String getClassName(PsiElement argument) {
    if (!(argument instanceof StringLiteralExpression)) return null;
    String name = StringUtil.replace(((StringLiteralExpression)argument).getContents(), "\\\\", "\\");
    return StringUtil.isEmpty(name) ? null : name;
  }

  /** The providers whose declarations may occur in the text: class_alias() where the text names it. */
  @NotNull
  public static List<PhpClassAliasProvider> getRelevantProviders(@NotNull CharSequence fileText) {
    return fileText.toString().toLowerCase(Locale.ROOT).contains(CLASS_ALIAS) ? Collections.singletonList(CLASS_ALIAS_FUNCTION)
                                                                            : Collections.emptyList();
  }

  /** Hands on each alias that the file's calls declare, with the call. */
  public static void processClassAliasDeclarations(@NotNull PsiElement file, @NotNull List<PhpClassAliasProvider> providers,
                                                   @NotNull BiConsumer<PsiElement, ExtractResult> consumer) {
    if (!providers.contains(CLASS_ALIAS_FUNCTION)) return;
    for (FunctionReference reference : PsiTreeUtil.findChildrenOfType(file, FunctionReference.class)) {
      ExtractResult result = extractClassAlias(reference);
      if (result != null) consumer.accept(reference, result);
    }
  }
}
