package com.jetbrains.php.phpspec;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PhpSpec's naming: a specification is a class named ...Spec, and its examples are its public
 * methods whose names start with "it_" or "its_".
 */
public class PhpSpecUtil {
  private static final String SPEC_SUFFIX = "Spec";

  public static boolean isSpecTestClass(Project project, @Nullable String classFqn) {
    return classFqn != null && classFqn.endsWith(SPEC_SUFFIX);
  }

  public static boolean isSpecTestMethod(@NotNull Method method) {
    PhpClass phpClass = method.getContainingClass();
    String name = method.getName();
    return phpClass != null && isSpecTestClass(method.getProject(), phpClass.getFQN()) && method.getModifier().isPublic() &&
           name != null && (name.startsWith("it_") || name.startsWith("its_"));
  }
}
