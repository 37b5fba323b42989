package com.jetbrains.php.refactoring.extractMethod;

import com.jetbrains.php.lang.psi.elements.PhpModifier.Access;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the extract method refactoring generates: the new function's name, parameters, body and how
 * the output variables come back.
 */
public interface PhpExtractMethodSettings {
  @NotNull
  Set<PhpPsiElement> getOutputVariables();

  boolean isPassOutputByReference();

  boolean isReplaceBreakContinueWithReturn();

  boolean generatePhpDoc();

  @NotNull
  String getName();

  @NotNull
  List<PhpExtractMethodParameterInfo> getParameters();

  @Nullable
  Access getVisibility();

  boolean isDeclareStatic();

  @NotNull
  String getFunctionBody();

  @NotNull
  String getReturnType();

  default boolean processDuplicates() {
    return false;
  }
}
