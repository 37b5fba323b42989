// Stand-in for the PHP plug-in's PhpSimpleDuplicatesFinder: only the members this code base calls.
package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.extractMethod.SimpleDuplicatesFinder;
import com.intellij.refactoring.util.AbstractVariableData;

import java.util.Collection;

public class PhpSimpleDuplicatesFinder extends SimpleDuplicatesFinder {
  public PhpSimpleDuplicatesFinder(PsiElement start, PsiElement end, AbstractVariableData[] parameters, Collection<String> outputVariables) {
    super(start, end, outputVariables, parameters);
  }
}
