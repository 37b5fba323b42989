/*
 * Holds the version of one framework package, read from composer.json's require and require-dev
 * sections, and triggers interpreter-specific settings updates. The listener passes both sections
 * to parse, which returns the first string version found for the package. consume then resolves
 * the Composer interpreter and calls updateSettings, which does nothing here and is meant to be
 * overridden. Subclasses can use findFromComposerVendor to build file paths under the vendor
 * directory and notify to write to the Composer log.
 */
package com.jetbrains.php.composer.configData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;
import com.jetbrains.php.composer.actions.log.ComposerLogService;
import com.jetbrains.php.composer.lib.ComposerLibraryManager;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the version of a framework package from the "require" and "require-dev" sections of composer.json
 * and updates the settings for the configured interpreter when the package is present.
 */
public abstract class PackageComposerConfigClient implements ComposerConfigClient<String> {
  private final String myFrameworkPackage;

  /**
   * file name inside of /vendor/$path
   */
  private final String myRelativePath;

  protected PackageComposerConfigClient(@NotNull String frameworkPackage, @NotNull String relativePath) {
    myFrameworkPackage = frameworkPackage;
    myRelativePath = relativePath;
  }

  /**
   * @return e.g. ^5.1.23 or *
   */
  @Override
  public String parse(@NotNull Map<String, JsonElement> elements) {
    // If the package is listed in both sections, which version wins depends on the map's iteration
    // order.
    for (JsonElement element : elements.values()) {
      if (element != null && element.isJsonObject()) {
        JsonObject object = element.getAsJsonObject();
        JsonElement require = object.get(myFrameworkPackage);
        if (require != null && require.isJsonPrimitive()) {
          return require.getAsString();
        }
      }
    }
    return null;
  }

  @Override
  public void consume(@Nullable String version, @NotNull Project project) {
    // Only whether a version is present matters: the version string is not passed to
    // updateSettings.
    if (StringUtil.isEmpty(version)) {
      return;
    }
    String interpreterId = ComposerDataService.getInstance(project).getComposerExecutionData().interpreterId;
    // The interpreter may be null, for example when no interpreter has that id; updateSettings
    // accepts null.
    PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId);
    updateSettings(project, interpreter);
  }

  /**
   * @return e.g. /whole/path/to/composer/vendor/phar_relative_path
   */
  @Nullable
  protected String findFromComposerVendor(@NotNull Project project) {
    return findFromComposerVendor(project, myRelativePath);
  }

  @Nullable
  protected String findFromComposerVendor(@NotNull Project project, @NotNull String relativePath) {
    // Normalises separators and drops a leading slash, so "/bin/tool" becomes "bin/tool" before it
    // is appended to the vendor path.
    relativePath = StringUtil.trimStart(PathUtil.toSystemIndependentName(relativePath), "/");
    // Tests get the bare relative path and never resolve the vendor directory.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return relativePath;
    }
    VirtualFile vendor = ComposerLibraryManager.getInstance(project).refreshVendorDir(true, null);
    // Returns null when no vendor directory is found.
    return vendor == null ? null : vendor.getPath() + "/" + relativePath;
  }

  protected void notify(@NotNull Project project, @NotNull String displayName, @Nullable ComposerLogMessageBuilder.Settings settings) {
    String title = PhpBundle.message("framework.composer.packages.were.changed.0.test.config.title");
    String message = PhpBundle.message("framework.composer.packages.were.changed.0.test.config.popup", displayName);
    // The log entry joins the title and the message with ". ".
    ComposerLogService.getInstance(project).report(title + ". " + message, settings, true, null, false);
  }

  /**
   * @return Path to the node which is checked to find changes in composer.json.
   */
  @NotNull
  @Override
  public List<String> getPath() {
    // Each entry is a single segment, so the listener tracks the two top-level sections under the
    // keys require and require-dev.
    return ContainerUtil.newArrayList("require", "require-dev");
  }

  /**
   * Default is a no-op; subclasses override it to apply their package's settings.
   */
  public void updateSettings(@NotNull Project project, @Nullable PhpInterpreter interpreter) {}

  public static void updatePackagesSettings(@NotNull Project project) {
    // Unlike consume, this calls updateSettings on every registered package client, whether or not
    // its package appears in composer.json; other client types are skipped.
    for (ComposerConfigClient client : ComposerConfigClient.EP_NAME.getExtensions()) {
      // The interpreter is looked up again on each pass, so every client gets the interpreter
      // currently configured.
      String interpreterId = ComposerDataService.getInstance(project).getComposerExecutionData().interpreterId;
      PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId);
      PackageComposerConfigClient packageComposerConfigClient = ObjectUtils.tryCast(client, PackageComposerConfigClient.class);
      if (packageComposerConfigClient != null) {
        packageComposerConfigClient.updateSettings(project, interpreter);
      }
    }
  }
}
