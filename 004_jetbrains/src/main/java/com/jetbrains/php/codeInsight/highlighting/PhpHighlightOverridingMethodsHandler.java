/*
 * Highlights the target element together with the methods of myClass whose names also occur as
 * methods in any class the given references resolve to. getTargets resolves the references and
 * keeps only those that resolve to classes. computeUsages then checks each of myClass's own
 * methods by name against every target.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.util.Consumer;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpHighlightOverridingMethodsHandler extends PhpHighlightUsagesHandlerBase<PhpClass> {
  private final PsiElement myTarget;
  private final PhpClass myClass;
  private final List<? extends ClassReference> myReferences;

  public PhpHighlightOverridingMethodsHandler(@NotNull Editor editor,
                                              @NotNull PsiFile file,
                                              @NotNull PsiElement target,
                                              @NotNull PhpClass aClass,
                                              @NotNull List<? extends ClassReference> references) {
    super(editor, file);
    myTarget = target;
    myClass = aClass;
    myReferences = references;
  }

  @Override
  public List<PhpClass> getTargets() {
    // References that fail to resolve or resolve to something other than a class are dropped.
    return StreamEx.of(myReferences).map(PsiReference::resolve).select(PhpClass.class).toList();
  }

  @Override
  protected void selectTargets(List<PhpClass> targets, Consumer<List<PhpClass>> selectionConsumer) {
    selectionConsumer.consume(targets);
  }

  @Override
  public void computeUsages(List<PhpClass> targets) {
    // The target is always highlighted, even when no method matches.
    addOccurrence(myTarget);

    for (Method method : myClass.getOwnMethods()) {
      // Matching is by name alone through findMethodByName, so parameter lists are not compared.
      if (targets.stream().anyMatch(target -> target.findMethodByName(method.getName()) != null)) {
        addOccurrence(method);
      }
    }
  }

  @Nullable
  @Override
  public String getFeatureId() {
    return "codeassists.highlight.implements";
  }
}
