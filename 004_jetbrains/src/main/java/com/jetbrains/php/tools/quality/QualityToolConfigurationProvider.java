package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.util.NullableFunction;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes, loads and edits the configurations a tool has for other interpreters.
 */
public abstract class QualityToolConfigurationProvider<C extends QualityToolConfiguration> {
  /**
   * Whether a stored configuration element of this name is one of this provider's.
   */
  public abstract boolean canLoad(@NotNull String tagName);

  @Nullable
  public abstract C load(@NotNull Element element);

  @Nullable
  public abstract C createNewInstance(@Nullable Project project, @NotNull List<C> existingSettings);

  @Nullable
  public abstract QualityToolConfigurableForm<C> createConfigurationForm(@NotNull Project project, @NotNull C settings);

  /**
   * A new configuration starts with the local one's tool path, as preparePath gives it for the interpreter, and its
   * limits.
   */
  protected void fillSettingsByDefaultValue(@NotNull C settings, @NotNull C localConfiguration,
                                            @NotNull NullableFunction<String, String> preparePath) {
    String path = preparePath.fun(localConfiguration.getToolPath());
    if (path != null) {
      settings.setToolPath(path);
    }
    settings.setTimeout(localConfiguration.getTimeout());
    settings.setMaxMessagesPerFile(localConfiguration.getMaxMessagesPerFile());
  }
}
