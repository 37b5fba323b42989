/*
 * Represents a yield step in the control flow graph. It carries two optional PSI elements: the
 * argument, kept by the base class, and the value, kept here. It passes itself to a processor's
 * yield callback and prints both elements in its text form.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpYieldInstruction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpYieldInstructionImpl extends PhpInstructionWithArgument implements PhpYieldInstruction {
  private final PsiElement myValue;

  public PhpYieldInstructionImpl(@Nullable PsiElement argument, PsiElement value) {
    super(argument);
    myValue = value;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processYieldInstruction(this);
  }

  @Override
  public String toString() {
    final PsiElement argument = getArgument();
    // Either element may be null, and a missing one adds nothing, so a yield with neither element
    // prints only the base text and the YIELD keyword.
    return super.toString() + "    YIELD" + notNullText(argument) + notNullText(myValue);
  }

  @NotNull
  private static String notNullText(@Nullable PsiElement argument) {
    // The leading space keeps each present element apart from the keyword and from the other
    // element.
    return argument != null ? " " + argument.getText() : "";
  }
}
