package com.jetbrains.php.phpunit;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.testFramework.PhpTestCreateInfo;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PHPUnit's test classes: the "PHPUnit Test" file template, and test methods from the "PHPUnit Test Method" code
 * template.
 */
public class PhpUnitTestCreateInfo extends PhpTestCreateInfo {
  @NotNull
  @Override
  public String getName() {
    return "PHPUnit";
  }

  @NotNull
  @Override
  public String getTemplateName() {
    return "PHPUnit Test";
  }

  /** For the method "add" of \App\Calc: the template with NAME "add", CAPITALIZED_NAME "Add" and TESTED_NAME "Calc". */
  @NotNull
  @Override
  public String getTestMethodText(@NotNull Project project, @Nullable String targetClassFqn, @NotNull String methodName) {
    Properties properties = new Properties();
    properties.setProperty("NAME", methodName);
    properties.setProperty("CAPITALIZED_NAME", StringUtil.capitalize(methodName));
    properties.setProperty("TESTED_NAME", targetClassFqn == null ? "" : PhpLangUtil.toShortName(targetClassFqn));
    return PhpCodeUtil.getCodeTemplate("PHPUnit Test Method", properties, project);
  }
}
