// Stand-in for the PHP plug-in's PhpTemplateLanguagePathMapper: only the members this code base calls.
package com.jetbrains.php.debug.template;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.extensions.ExtensionPointName;
public abstract class PhpTemplateLanguagePathMapper {
  /** The product's point where template languages register their path mappers. */
  public static final ExtensionPointName<PhpTemplateLanguagePathMapper> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.templateLanguagePathMapper");

  public abstract boolean isTemplateFileType(@NotNull FileType fileType);

  public abstract boolean isGeneratedFile(@NotNull VirtualFile file, @NotNull Project project);

  @Nullable
  public abstract XSourcePosition mapToTemplate(@Nullable XSourcePosition phpPosition, @NotNull Project project,
                                                @NotNull PhpPathMapper remotePathMapper);

  public abstract XSourcePosition mapToPhp(@NotNull XSourcePosition templatePosition, @NotNull Project project,
                                           @NotNull PhpPathMapper remotePathMapper);

  protected abstract com.jetbrains.php.debug.template.PhpTemplateDebugStateService getTemplateDebugInstance(@NotNull Project project);

  /** True when a registered mapper takes the file's type as a template type. */
  public static boolean isTemplateFile(@NotNull VirtualFile file) {
    FileType fileType = file.getFileType();
    if (fileType == null) return false;
    for (PhpTemplateLanguagePathMapper mapper : EP_NAME.getExtensionList()) {
      if (mapper.isTemplateFileType(fileType)) return true;
    }
    return false;
  }

  /** The mapper whose template type or generated files the file belongs to. */
  @Nullable
  public static PhpTemplateLanguagePathMapper getInstance(@NotNull VirtualFile file, @NotNull Project project) {
    FileType fileType = file.getFileType();
    for (PhpTemplateLanguagePathMapper mapper : EP_NAME.getExtensionList()) {
      if (fileType != null && mapper.isTemplateFileType(fileType) || mapper.isGeneratedFile(file, project)) return mapper;
    }
    return null;
  }
}
