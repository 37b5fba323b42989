// Stand-in for the JavaScript plug-in's JSResolveResult: only the members this code base calls.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances resolve to no element and report invalid; toElements keeps non-null elements in order.
 */
public class JSResolveResult implements ResolveResult {
  @Override
  public PsiElement getElement() {
    return null;
  }

  @Override
  public boolean isValidResult() {
    return false;
  }

  @Nullable
  public String getResolveProblemKey() {
    return null;
  }

  @NotNull
  public static Collection<PsiElement> toElements(@NotNull ResolveResult[] results) {
    List<PsiElement> elements = new ArrayList<>();
    for (ResolveResult result : results) {
      if (result.getElement() != null) elements.add(result.getElement());
    }
    return elements;
  }
}
