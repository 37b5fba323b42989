package com.jetbrains.php.roots;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.lang.psi.PhpFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.php.PhpBundle.message;

/**
 * The PSR namespace roots of the project's modules: source folders (tests' folders for composer.json's autoload-dev)
 * whose package prefix is the namespace of the files directly in them.
 */
public final class PhpPsrNamespaceRootDetector {
  private PhpPsrNamespaceRootDetector() {
  }

  /**
   * Makes the psr-4 and psr-0 folders of the project's composer.json (the one its Composer settings name, else the one
   * in its folder) source folders with their namespace as prefix: "App\\": "src/" gives src with App. A psr-0 folder
   * holds the namespace's folders, so there "App\\": "lib/" gives lib/App with App. Folders that don't exist or lie in a
   * source folder already are skipped.
   *
   * @return whether one was new
   */
  public static boolean detectNamespaceRoots(@NotNull Project project) {
    VirtualFile config = findComposerConfig(project);
    JsonElement json;
    try {
      json = config == null ? null : ComposerConfigUtils.parseJson(config);
    }
    catch (IOException | JsonParseException e) {
      return false;
    }
    if (json == null || !json.isJsonObject()) return false;
    boolean added = false;
    for (String section : new String[]{"autoload", "autoload-dev"}) {
      JsonElement autoload = json.getAsJsonObject().get(section);
      for (String standard : new String[]{"psr-4", "psr-0"}) {
        JsonElement mapping = autoload != null && autoload.isJsonObject() ? autoload.getAsJsonObject().get(standard) : null;
        if (mapping == null || !mapping.isJsonObject()) continue;
        for (Map.Entry<String, JsonElement> entry : mapping.getAsJsonObject().entrySet()) {
          String namespace = StringUtil.trimEnd(entry.getKey(), "\\");
          String subfolder = standard.equals("psr-0") && !namespace.isEmpty() ? "/" + namespace.replace('\\', '/') : "";
          for (JsonElement path : entry.getValue().isJsonArray() ? entry.getValue().getAsJsonArray() : List.of(entry.getValue())) {
            VirtualFile folder = path.isJsonPrimitive() ? config.getParent().findFileByRelativePath(path.getAsString() + subfolder) : null;
            added |= folder != null && folder.isDirectory() && addSourceFolder(project, folder, section.equals("autoload-dev"), namespace);
          }
        }
      }
    }
    return added;
  }

  /**
   * After a file is made with a namespace: where its folder lies in no source folder of its module, that folder becomes
   * one with the namespace as prefix, and the user is told.
   */
  public static void detectNewRootDirectory(@NotNull Project project, @NotNull PhpFile file, @Nullable String namespace) {
    VirtualFile virtualFile = file.getVirtualFile();
    VirtualFile folder = virtualFile == null ? null : virtualFile.getParent();
    if (folder != null && !StringUtil.isEmpty(namespace) && addSourceFolder(project, folder, false, namespace)) {
      AnAction view = PhpPsrNamespaceNotifier.createViewAction(project, message("actions.detect.namespace.roots.view.configuration"));
      PhpPsrNamespaceNotifier.showNotification(project, message("actions.detect.namespace.roots.notification.title"),
                                               message("actions.detect.namespace.roots.finished"), view);
    }
  }

  @Nullable
  private static VirtualFile findComposerConfig(@NotNull Project project) {
    String path = ComposerDataService.getInstance(project).getConfigPath();
    if (path != null) return LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
    VirtualFile folder = project.getBaseDir();
    return folder == null ? null : folder.findChild("composer.json");
  }

  /** Makes the folder a source folder of the module whose content holds it, unless it lies in one already. */
  private static boolean addSourceFolder(@NotNull Project project, @NotNull VirtualFile folder, boolean isTestSource, @NotNull String prefix) {
    Module module = ProjectRootManager.getInstance(project).getFileIndex().getModuleForFile(folder);
    if (module == null) return false;
    for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
      for (SourceFolder sourceFolder : entry.getSourceFolders()) {
        if (sourceFolder.getFile() != null && FileUtil.isAncestor(sourceFolder.getFile().getPath(), folder.getPath(), false)) return false;
      }
    }
    ApplicationManager.getApplication().runWriteAction(() -> {
      ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
      for (ContentEntry entry : model.getContentEntries()) {
        if (FileUtil.isAncestor(entry.getFile().getPath(), folder.getPath(), false)) {
          entry.addSourceFolder(folder, isTestSource, prefix);
          break;
        }
      }
      model.commit();
    });
    return true;
  }
}
