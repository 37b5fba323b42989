package com.jetbrains.php.actions.copyPaste;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhpOpenCloseTagsRemoveProcessorTest {
  @Test
  public void stripsTheTagsOfOneBlockOnly() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    assertEquals(" echo 1; ", PhpOpenCloseTagsRemoveProcessor.removeOpenAndCloseTags(project, "<?php echo 1; ?>"));
    String twoBlocks = "<?php echo 1; ?>\n<?php echo 2; ?>";
    assertEquals(twoBlocks, PhpOpenCloseTagsRemoveProcessor.removeOpenAndCloseTags(project, twoBlocks));
    assertEquals("echo 1;", PhpOpenCloseTagsRemoveProcessor.removeOpenAndCloseTags(project, "echo 1;"));
  }
}
