// Stand-in for the PHP plug-in's PhpTypeProvider4: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.Collection;
import java.util.Set;

public interface PhpTypeProvider4 {
  char getKey();

  PhpType getType(PsiElement element);

  PhpType complete(String expression, Project project);

  Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> visited, int depth, Project project);
}
