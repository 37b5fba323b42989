/*
 * Finds PHP array literals that use the same key more than once and reports every repeated key
 * after its first use. For each array creation expression the visitor turns each key into a string
 * with getKeyValue and adds it to a set kept only for that array, so repeats across separate
 * arrays are not reported. getKeyValue resolves constant and class-constant references to their
 * value text, so a constant and a literal with the same value count as duplicates.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.impl.ClassConstImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDuplicateArrayKeysInspection extends PhpInspection {
  public static final String PROBLEM = PhpBundle.message("inspection.duplicate.array.keys.problem");

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpArrayCreationExpression(ArrayCreationExpression expression) {
        final Iterable<ArrayHashElement> hashElements = expression.getHashElements();
        // The set is created anew for each array expression; nested arrays are visited on their
        // own and get their own set.
        Set<String> arrayKeys = new HashSet<>();
        for (ArrayHashElement hashElement : hashElements) {
          final PhpPsiElement firstChild = hashElement.getKey();
          if (firstChild != null) {
            String key = getKeyValue(firstChild);
            // Set.add returns false when the key is already present, so the first occurrence is
            // never flagged and only later ones are; a null key is skipped and cannot collide.
            if (key != null && !arrayKeys.add(key)) {
              holder.registerProblem(firstChild, PROBLEM);
            }
          }
        }
      }
    };
  }

  /**
   * Resolves constant keys to their values; unresolved class constants are keyed by their qualified name.
   */
  @Nullable
  private static String getKeyValue(@NotNull PhpPsiElement firstChild) {
    if (firstChild instanceof ConstantReference || firstChild instanceof ClassConstantReference) {
      PsiElement resolve = ((PhpReference)firstChild).resolve();
      // An unresolved class constant is keyed by its class FQN plus "::" plus the constant name,
      // so two references to the same unresolved constant still collide.
      if (resolve == null && firstChild instanceof ClassConstantReference) {
        PhpExpression classReference = ((ClassConstantReference)firstChild).getClassReference();
        if (classReference instanceof ClassReference) {
          return ((ClassReference)classReference).getFQN() + "::" + firstChild.getName();
        }
      }
      else if (resolve instanceof ClassConstImpl) {
        return ((ClassConstImpl)resolve).getDefaultValuePresentation();
      }
      else if (resolve instanceof Constant) {
        return ((Constant)resolve).getValuePresentation();
      }
    }
    // Reached for plain literals, for unresolved plain constants, for resolved targets of other
    // kinds, and when the class part is not a ClassReference; a null result makes the visitor skip
    // the key.
    return PhpCodeInsightUtil.toString(firstChild);
  }
}
