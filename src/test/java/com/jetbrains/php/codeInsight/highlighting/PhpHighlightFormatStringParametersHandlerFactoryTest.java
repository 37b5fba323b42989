/*
 * Checks that a function's format-string argument index comes from the registered providers: 0 for
 * \sprintf, 1 for \fprintf, and -1 for \strlen, which has none.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhpHighlightFormatStringParametersHandlerFactoryTest {
  @Test
  public void formatStringIndexComesFromTheRegisteredProviders() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    assertEquals(0, PhpHighlightFormatStringParametersHandlerFactory.getFormatStringIndex(project, "\\sprintf"));
    assertEquals(1, PhpHighlightFormatStringParametersHandlerFactory.getFormatStringIndex(project, "\\fprintf"));
    assertEquals(-1, PhpHighlightFormatStringParametersHandlerFactory.getFormatStringIndex(project, "\\strlen"));
  }
}
