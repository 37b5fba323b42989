/*
 * Checks Blade debugging support on projects opened from a temporary folder. The first part is the
 * project service that holds the compiled-views cache path. The second is the path mapper that
 * moves debugger positions between a Blade template and the compiled PHP files in that cache. Each
 * compiled file names its template in a marker line, placed either last or first. The mapper
 * receives a remote path mapper that resolves template names against the views folder.
 */
package com.jetbrains.php.blade.debug;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.jetbrains.php.debug.template.PhpTemplateDebugStateService;
import com.jetbrains.php.debug.template.PhpTemplateLanguagePathMapper;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.*;

public class BladeDebugTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void cachePathSettingsAreTheProjectService() {
    // The new project has no stored state, so the service starts without a cache path and reports
    // itself not configured.
    Project project = ProjectManager.getInstance().loadAndOpenProject(tmp.getRoot().getPath());
    BladeDebugStateService service = BladeDebugStateService.getInstance(project);
    // Repeated lookups return the same service instance.
    assertSame(service, BladeDebugStateService.getInstance(project));
    assertFalse(service.isWellConfigured());

    PhpTemplateDebugStateService.DebugState state = new PhpTemplateDebugStateService.DebugState();
    state.cachePath = "/app/storage/framework/views";
    // Loading a state whose cache path is set is enough to make the service report itself
    // configured.
    service.loadState(state);
    assertTrue(service.isWellConfigured());
  }

  @Test
  public void positionsMapBetweenTheTemplateAndTheCompiledFileNamedByTheMarkerLine() throws Exception {
    File views = tmp.newFolder("views");
    File cache = tmp.newFolder("cache");
    Files.writeString(views.toPath().resolve("welcome.blade.php"), "<h1>{{ $title }}</h1>\n<p>text</p>\n");
    // The template's two lines keep their order, and a third line holds the marker naming the
    // template.
    Path lastLineMarker = Files.writeString(cache.toPath().resolve("a.php"), "<h1><?php echo e($title); ?></h1>\n<p>text</p>\n<?php /* welcome.blade.php */ ?>\n");
    // Same content with the marker on the first line, so each template line sits one line lower
    // than in the template.
    Path firstLineMarker = Files.writeString(cache.toPath().resolve("b.php"), "<?php /* welcome.blade.php */ ?>\n<h1><?php echo e($title); ?></h1>\n<p>text</p>\n");
    // Has no marker, so it names no template.
    Path noMarker = Files.writeString(cache.toPath().resolve("c.php"), "<p>text</p>\n");

    Project project = ProjectManager.getInstance().loadAndOpenProject(tmp.getRoot().getPath());
    PhpTemplateDebugStateService.DebugState state = new PhpTemplateDebugStateService.DebugState();
    // The service's cache path is the folder the compiled files were just written to.
    state.cachePath = cache.getPath();
    BladeDebugStateService.getInstance(project).loadState(state);
    PhpPathMapper remotePathMapper = new PhpPathMapper() {
      @Override
      public VirtualFile getLocalFile(String remotePath) {
        return VfsUtil.findFile(views.toPath().resolve(remotePath), true);
      }

      @Override
      public String getRemoteFilePath(VirtualFile file) {
        // Returns a file's path relative to the views folder, for example welcome.blade.php for
        // the template.
        return views.toPath().relativize(Path.of(file.getPath())).toString();
      }
    };
    // The registered Blade mapper, one instance used for every mapping call below.
    BladeDebugPathMapper mapper = PhpTemplateLanguagePathMapper.EP_NAME.findExtension(BladeDebugPathMapper.class);

    // Order matters: a first-line marker shifts every later mapping of this instance.
    XSourcePosition fromLast = mapper.mapToTemplate(position(lastLineMarker, 1), project, remotePathMapper);
    assertEquals("welcome.blade.php", fromLast.getFile().getName());
    assertEquals(1, fromLast.getLine());

    XSourcePosition unmapped = position(noMarker, 0);
    // With no marker the very same position object comes back, unmapped.
    assertSame(unmapped, mapper.mapToTemplate(unmapped, project, remotePathMapper));

    // The template, recognised by its name, maps to the first compiled file whose marker names it.
    XSourcePosition toPhp = mapper.mapToPhp(position(views.toPath().resolve("welcome.blade.php"), 1), project, remotePathMapper);
    assertEquals("a.php", toPhp.getFile().getName());
    assertEquals(1, toPhp.getLine());

    XSourcePosition fromFirst = mapper.mapToTemplate(position(firstLineMarker, 2), project, remotePathMapper);
    assertEquals("welcome.blade.php", fromFirst.getFile().getName());
    assertEquals(1, fromFirst.getLine());
  }

  private static XSourcePosition position(Path file, int line) {
    // Refreshes the file system to find a file just written, then builds a 0-based line position
    // in it.
    return XDebuggerUtil.getInstance().createPosition(VfsUtil.findFile(file, true), line);
  }
}
