// Stand-in for the PHP plug-in's PhpCompletionUsageCollector: usage statistics reporting, plain: only the members this code base calls.
package com.jetbrains.php.completion.statistics;

public class PhpCompletionUsageCollector {
  public static void triggerInsertScalarExpectedArgument(com.intellij.openapi.project.Project project) {
  }

  public static void triggerInsertConstantExpectedArgument(com.intellij.openapi.project.Project project) {
  }

  public static void triggerInsertClassConstantExpectedArgument(com.intellij.openapi.project.Project project) {
  }

  public static void triggerInsertFunctionCallExpectedArgument(com.intellij.openapi.project.Project project) {
  }
}
