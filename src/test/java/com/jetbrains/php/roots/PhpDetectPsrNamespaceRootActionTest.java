/*
 * Runs the PSR namespace-root detection action on projects opened from a temporary folder. It
 * checks the source folders the action adds from composer.json's autoload sections and the message
 * it reports. detect runs the action through the ActionManager and reads that message from what
 * was written to System.err during the run.
 */
package com.jetbrains.php.roots;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.jetbrains.php.PhpBundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PhpDetectPsrNamespaceRootActionTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  /** Runs the registered action on the project and gives what it showed. */
  private static String detect(Project project) {
    // The data context offers only the project, and any other key answers null.
    Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), project);
    PrintStream err = System.err;
    ByteArrayOutputStream shown = new ByteArrayOutputStream();
    // The buffer's stream flushes automatically, so everything written is in the buffer when it is
    // read.
    System.setErr(new PrintStream(shown, true));
    try {
      ActionManager.getInstance().getAction("PhpDetectPsrNamespaceRoots")
        .actionPerformed(AnActionEvent.createFromDataContext("MainMenu", null, data::get));
    }
    finally {
      // Restored in finally, so a failing action does not leave the standard error stream
      // redirected for later tests.
      System.setErr(err);
    }
    return shown.toString();
  }

  @Test
  public void composerAutoloadFoldersBecomeSourceAndTestFoldersOnce() throws IOException {
    Path base = folder.getRoot().toPath();
    Files.createDirectories(base.resolve("src"));
    Files.createDirectories(base.resolve("tests"));
    // Under psr-0 a namespace lives in a folder named after it inside the mapped path, so Legacy\
    // with "lib/" means lib/Legacy.
    Files.createDirectories(base.resolve("lib/Legacy"));
    // A psr-0 folder holds the namespace's folders.
    Files.writeString(base.resolve("composer.json"), "{\"autoload\": {\"psr-4\": {\"App\\\\\": \"src/\"}, \"psr-0\": {\"Legacy\\\\\": \"lib/\"}},"
                                                     + " \"autoload-dev\": {\"psr-4\": {\"Tests\\\\\": [\"tests/\"]}}}");
    Project project = ProjectManager.getInstance().loadAndOpenProject(base.toString());

    assertTrue(detect(project).contains(PhpBundle.message("actions.detect.namespace.roots.finished")));
    // Reads the folders of the first module's first content entry.
    SourceFolder[] folders = ModuleRootManager.getInstance(ModuleManager.getInstance(project).getModules()[0]).getContentEntries()[0]
      .getSourceFolders();
    // Namespace prefixes lose their trailing backslash, and psr-0 roots the namespace folder
    // lib/Legacy. The autoload-dev path, given as an array, becomes the only test source.
    assertEquals("src App false, Legacy Legacy false, tests Tests true", Arrays.stream(folders)
      .map(f -> f.getFile().getName() + " " + f.getPackagePrefix() + " " + f.isTestSource()).collect(Collectors.joining(", ")));
    // A second run on the same project adds nothing, so each folder is added once.
    assertTrue(detect(project).contains(PhpBundle.message("actions.detect.namespace.roots.no.new.roots.detected")));
  }

  @Test
  public void aProjectWithoutComposerJsonHasNoNewRoots() {
    Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().toString());
    assertTrue(detect(project).contains(PhpBundle.message("actions.detect.namespace.roots.no.new.roots.detected")));
  }
}
