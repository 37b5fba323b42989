// Stand-in for the PHP plug-in's PhpMoveFileConstantProcessor: only the members this code base calls.
package com.jetbrains.php.refactoring.move.constant;

import com.intellij.openapi.project.Project;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.ArrayList;
import java.util.Collection;

public class PhpMoveFileConstantProcessor {
  /**
   * Always empty here, unlike the plug-in's usage search; the methods below do nothing.
   */
  public static Collection<UsageInfo> findUsages(Constant constant) {
    return new ArrayList<>();
  }

  public static void copyConstantToClass(Project project, Constant constant, PhpClass targetClass) {
  }

  public static void replaceUsages(Collection<UsageInfo> usages, Constant constant, PhpClass targetClass) {
  }

  public static void deleteOriginalConstantDeclaration(Constant constant) {
  }
}
