/*
 * Static helpers that read Composer files with Gson. parseJson decodes a file's bytes as UTF-8 and
 * parses them. getInstalledPackagesFromConfig uses parseJson on the composer.lock in the same
 * directory as a given composer.json and collects package names. Read and parse failures leave
 * parseJson as exceptions, but the package reader turns them into an empty list.
 */
package com.jetbrains.php.composer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reads composer.json and the composer.lock beside it.
 */
public final class ComposerConfigUtils {
  private static final String LOCK_FILE = "composer.lock";

  private ComposerConfigUtils() {
  }

  @NotNull
  public static JsonElement parseJson(@NotNull VirtualFile file) throws IOException {
    return JsonParser.parseString(new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
  }

  /**
   * The packages of the "packages" and "packages-dev" sections of the lock file next to the given
   * composer.json; none when there is no readable lock file.
   */
  @NotNull
  public static List<InstalledPackageData> getInstalledPackagesFromConfig(@NotNull VirtualFile configFile) {
    List<InstalledPackageData> result = new ArrayList<>();
    VirtualFile parent = configFile.getParent();
    // A config file with no parent directory is treated like one without a lock file.
    VirtualFile lock = parent == null ? null : parent.findChild(LOCK_FILE);
    if (lock == null) return result;
    JsonElement json;
    try {
      json = parseJson(lock);
    }
    catch (IOException | RuntimeException e) {
      return result;
    }
    if (!json.isJsonObject()) return result;
    for (String section : new String[]{"packages", "packages-dev"}) {
      JsonElement packages = json.getAsJsonObject().get(section);
      if (packages == null || !packages.isJsonArray()) continue;
      for (JsonElement element : packages.getAsJsonArray()) {
        // Entries that are not objects, or that lack a primitive "name", are skipped; a package
        // listed in both sections is added twice.
        JsonElement name = element.isJsonObject() ? element.getAsJsonObject().get("name") : null;
        if (name != null && name.isJsonPrimitive()) {
          result.add(new InstalledPackageData(name.getAsString()));
        }
      }
    }
    return result;
  }
}
