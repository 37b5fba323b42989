package com.jetbrains.php.composer.lib;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerDataService;

import java.io.IOException;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The packages that Composer installed for the project: they live in the vendor folder of the composer.json that
 * the Composer settings name.
 */
public class ComposerLibraryManager {
  private static final String DEFAULT_VENDOR_DIR = "vendor";
  private final Project myProject;

  private ComposerLibraryManager(@NotNull Project project) {
    myProject = project;
  }

  public static ComposerLibraryManager getInstance(@NotNull Project project) {
    return new ComposerLibraryManager(project);
  }

  /**
   * The vendor folder that composer.json names in "config"/"vendor-dir" (relative to its own folder), else "vendor"
   * beside it; null when there is no composer.json or no such folder.
   */
  @Nullable
  public VirtualFile refreshVendorDir(boolean refresh, @Nullable Object callback) {
    String configPath = ComposerDataService.getInstance(myProject).getConfigPath();
    LocalFileSystem fileSystem = LocalFileSystem.getInstance();
    VirtualFile config = configPath == null ? null
                       : refresh ? fileSystem.refreshAndFindFileByPath(configPath) : fileSystem.findFileByPath(configPath);
    if (config == null || config.getParent() == null) {
      return null;
    }
    String vendorDir = DEFAULT_VENDOR_DIR;
    try {
      JsonElement json = ComposerConfigUtils.parseJson(config);
      JsonElement options = json.isJsonObject() ? json.getAsJsonObject().get("config") : null;
      JsonElement named = options != null && options.isJsonObject() ? options.getAsJsonObject().get("vendor-dir") : null;
      if (named != null && named.isJsonPrimitive()) {
        vendorDir = named.getAsString();
      }
    }
    catch (IOException | JsonParseException ignored) {
    }
    VirtualFile vendor = fileSystem.findFileByPath(Paths.get(config.getParent().getPath()).resolve(vendorDir).normalize().toString());
    return vendor != null && vendor.isDirectory() ? vendor : null;
  }
}
