/*
 * Supplies the "PHPUnit Test Method" file template and its properties. It then splits the rendered
 * text into a live template in which every ${CAPITALIZED_NAME} occurrence becomes the same
 * editable "name" variable.
 */
package com.jetbrains.php.phpunit.codeGeneration;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.phpunit.PhpUnitTestDescriptor;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUniGenerateTestMethodAction extends PhpUnitGenerateMethodActionBase {
  private static final String METHOD_NAME_VARIABLE = "${CAPITALIZED_NAME}";

  @NotNull
  @Override
  protected String getTemplateName() {
    return "PHPUnit Test Method";
  }

  @NotNull
  @Override
  protected Properties getProperties(PhpClass testClass) {
    // TESTED_NAME gets the test class's target class name, or an empty string when it is null, and
    // NAME is left empty.
    return dummyProperties(PhpUnitTestDescriptor.getTargetClassName(testClass));
  }

  @Override
  protected void fillVariablesSegments(@NotNull String methodText, @NotNull final Template methodTemplate) {
    // Copies the text between placeholders as plain segments and advances from past each
    // placeholder it finds.
    int from = 0;
    int index;
    while ((index = methodText.indexOf(METHOD_NAME_VARIABLE, from)) >= 0) {
      methodTemplate.addTextSegment(methodText.substring(from, index));

      // from is 0 only on the first pass, because afterwards it points past a placeholder. For
      // "test${CAPITALIZED_NAME}(){} ${CAPITALIZED_NAME}", the first occurrence declares "name"
      // with the default "Name" and the second reuses it, so both edit together.
      if (from == 0) {  // first entry point
        methodTemplate.addVariable("name", new ConstantNode("Name"), true);
      }
      else {
        methodTemplate.addVariableSegment("name");
      }

      from = index + METHOD_NAME_VARIABLE.length();
    }
    // Adds whatever follows the last placeholder, or the whole text when no placeholder occurs.
    methodTemplate.addTextSegment(methodText.substring(from));
  }

  @NotNull
  private static Properties dummyProperties(@Nullable String targetClassName) {
    Properties properties = new Properties();
    properties.setProperty("TESTED_NAME", StringUtil.notNullize(targetClassName));
    properties.setProperty("NAME", "");
    return properties;
  }

}
