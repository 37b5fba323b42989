package com.jetbrains.php.lang.inspections.classes;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.actions.generation.PhpDocCreationOption;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Adds stubs of methods to a class.
 */
public class PhpAddMethodStubsQuickFix {

  /**
   * Adds to the class a stub of each method: its signature, an inheritDoc comment where the method has a doc comment,
   * and a body from the "PHP Implemented Method Body" template (a body-less method's) or the overridden one's; the host
   * then brings each into the file's document.
   */
  public static void addMethodStubs(@NotNull Project project, @NotNull PhpClass phpClass, @NotNull Collection<Method> methods) {
    for (Method method : methods) {
      String text = PhpCodeUtil.createOverridingMethodText(phpClass, method, PhpDocCreationOption.INHERIT);
      Method stub = PhpCodeUtil.createMethodFromTemplate(phpClass, project, text);
      if (stub != null) {
        CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(PhpCodeEditUtil.insertClassMemberWithPhpDoc(phpClass, stub, stub.getDocComment()));
      }
    }
  }
}
