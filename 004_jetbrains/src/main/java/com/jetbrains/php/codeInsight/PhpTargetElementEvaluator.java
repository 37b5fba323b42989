/*
 * Resolves navigation targets for PHP names by handling two cases before the platform's defaults.
 * A quoted string inside a function call that defines a class alias becomes a synthetic alias
 * element built from the alias and original names. A reference in a PHP file that matches the
 * alias of a top-level use statement in the same scope resolves to that use statement. Absolutely
 * qualified references never resolve to an alias.
 */
package com.jetbrains.php.codeInsight;

import com.intellij.codeInsight.TargetElementEvaluatorEx2;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.classAlias.PhpClassAliasUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassAliasImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;

import kotlin.LazyKt;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpTargetElementEvaluator extends TargetElementEvaluatorEx2 {
  /**
   * Both double- and single-quoted literal tokens can name an alias, so both trigger the alias
   * check.
   */
  private static final TokenSet STRINGS = TokenSet.create(PhpTokenTypes.STRING_LITERAL, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE);

  @Nullable
  @Override
  public PsiElement getNamedElement(@NotNull PsiElement element) {
    if (PhpPsiUtil.isOfType(element, STRINGS)) {
      // The search starts above the literal and stops at the enclosing statement, so only a call
      // within that statement counts.
      FunctionReference functionRef = PhpPsiUtil.getParentByCondition(element, true, FunctionReference.INSTANCEOF, Statement.INSTANCEOF);
      if (functionRef != null) {
        PhpClassAliasUtil.ExtractResult result = PhpClassAliasUtil.extractClassAlias(functionRef);
        if (result != null) {
          VirtualFile file = functionRef.getContainingFile().getVirtualFile();
          // The call is already known, so it is wrapped as an already-computed lazy value.
          return new PhpClassAliasImpl(result.getAliasFqn(), result.getOriginalFqn(), functionRef.getProject(), file, LazyKt.lazyOf(functionRef));
        }
      }
    }

    return super.getNamedElement(element);
  }

  @Nullable
  @Override
  public PsiElement getElementByReference(@NotNull PsiReference reference, int flags) {
    // The flags play no part; the result depends only on the reference.
    return getElementByReference(reference);
  }

  @Nullable
  public static PhpUse getElementByReference(@NotNull PsiReference reference) {
    // A fully qualified name bypasses aliases, so it never resolves to a use statement.
    if (reference instanceof PhpReference && ((PhpReference)reference).isAbsolute()) {
      return null;
    }

    PsiElement element = reference.getElement();
    PsiFile file = element.getContainingFile();
    if (file instanceof PhpFile) {
      String canonicalText = reference.getCanonicalText();
      // A PhpDoc array type such as Foo[] is trimmed to Foo so it can match alias Foo.
      String text = reference instanceof PhpDocType ? StringUtil.trimEnd(canonicalText, "[]") : canonicalText;
      return StreamEx
        .of(((PhpFile)file).getTopLevelDefs().values())
        .select(PhpUse.class)
        .findFirst(use -> referenceToAlias(reference, element, text, use))
        .orElse(null);
    }

    return null;
  }

  private static boolean referenceToAlias(@NotNull PsiReference reference, PsiElement element, String text, PhpUse use) {
    // Constant names are compared case-sensitively; all other names ignore case.
    if (equals(text, use.getAliasName(), reference instanceof ConstantReference)) {
      if (PhpCodeInsightUtil.findScopeForUseOperator(element) == PhpCodeInsightUtil.findScopeForUseOperator(use)) {
        PhpUseList useList = PhpUseImpl.getUseList(element);
        // A name inside a use list matches only if that list is a trait import.
        if (useList != null) return useList.isTraitImport(); // trait use statement
        if (PhpUseImpl.isOfFunction(use)) return reference instanceof FunctionReference;
        if (PhpUseImpl.isOfConst(use)) return reference instanceof ConstantReference;
        if (element instanceof PhpNamespaceReference) {
          // Only the first segment of a namespace path can be an alias, and a namespace
          // declaration's own name never is.
          return reference.getRangeInElement().getStartOffset() == 0 && !(element.getParent() instanceof PhpNamespace);
        }
        // Any remaining use statement imports a class, so only class or PhpDoc type references
        // match.
        return reference instanceof ClassReference || reference instanceof PhpDocType;
      }
    }
    return false;
  }

  private static boolean equals(String text, String aliasName, boolean isCaseSensitive) {
    return isCaseSensitive ? PhpLangUtil.equals(text, aliasName) : PhpLangUtil.equalsIgnoreCase(text, aliasName);
  }
}
