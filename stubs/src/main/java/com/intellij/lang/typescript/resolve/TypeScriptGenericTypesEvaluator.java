// Stand-in for the JavaScript plug-in's TypeScriptGenericTypesEvaluator: only the members this code base calls.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A single shared instance; every member gets the empty substitutor.
 */
public class TypeScriptGenericTypesEvaluator {
  private static final TypeScriptGenericTypesEvaluator INSTANCE = new TypeScriptGenericTypesEvaluator();

  public static TypeScriptGenericTypesEvaluator getInstance() {
    return INSTANCE;
  }

  @NotNull
  public JSTypeSubstitutor getTypeSubstitutorForMember(@NotNull JSElement member, @NotNull PsiElement context) {
    return JSTypeSubstitutor.EMPTY;
  }
}
