package com.jetbrains.php.composer.configData;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerDataService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The project's listeners of composer.json, one for each registered {@link ComposerConfigClient}, informed with the
 * file that the Composer settings name (none, or one that can't be read or parsed, informs them of no file).
 */
public final class ComposerConfigManager {
  private final Project myProject;
  private final List<ComposerConfigListener<?>> myListeners = new ArrayList<>();

  public ComposerConfigManager(@NotNull Project project) {
    myProject = project;
    for (ComposerConfigClient<?> client : ComposerConfigClient.EP_NAME.getExtensionList()) {
      myListeners.add(new ComposerConfigListener<>(client));
    }
  }

  public static ComposerConfigManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, ComposerConfigManager.class);
  }

  public void update() {
    String path = ComposerDataService.getInstance(myProject).getConfigPath();
    VirtualFile config = path == null ? null : LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
    JsonElement json = null;
    try {
      json = config == null ? null : ComposerConfigUtils.parseJson(config);
    }
    catch (IOException | JsonParseException ignored) {
    }
    for (ComposerConfigListener<?> listener : myListeners) {
      listener.inform(json, myProject, true);
    }
  }

  /** Informs the clients of the project's composer.json once the project is open. */
  public static final class Startup implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
      getInstance(project).update();
    }
  }
}
