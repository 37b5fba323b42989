package com.jetbrains.php.phpunit.codeGeneration;

import com.intellij.codeInsight.template.Template;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import org.junit.Test;

import static org.junit.Assert.*;

public class PhpUniGenerateTestMethodActionTest {
  @Test
  public void turnsEachMethodNamePlaceholderIntoTheNameVariable() throws Exception {
    PhpUniGenerateTestMethodAction action = new PhpUniGenerateTestMethodAction();
    String text = FileTemplateManager.getInstance(null).getCodeTemplate(action.getTemplateName()).getText(action.getProperties(null));
    assertEquals("public function test$name$()\n{\n\n}\n", fill(action, text));
    assertEquals("function test$name$", fill(action, "function test${CAPITALIZED_NAME}"));
    assertEquals("$name$ and $name$", fill(action, "${CAPITALIZED_NAME} and ${CAPITALIZED_NAME}"));
    assertEquals("", fill(action, ""));
  }

  private static String fill(PhpUniGenerateTestMethodAction action, String text) {
    Template template = new Template("");
    action.fillVariablesSegments(text, template);
    return template.toString();
  }
}
