/*
 * Declares the settings shared by every PHP quality-tool configuration (id, interpreter, tool
 * path, timeout, per-file message limit) plus default helpers built on them. A configuration is
 * local when its id is exactly "Local". It counts as project level when it is local or when its
 * interpreter id is not found. The path helpers drop a ".bat" suffix when storing and add it back
 * on Windows when reading.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.util.PhpConfigurationUtil;

import org.jetbrains.annotations.Nullable;

public interface QualityToolConfiguration extends Comparable<QualityToolConfiguration> {
  String getId();

  String getPresentableName(@Nullable Project project);

  String getInterpreterId();

  int getTimeout();

  void setTimeout(int timeoutMs);

  String getToolPath();

  void setToolPath(String toolPath);

  int getMaxMessagesPerFile();

  void setMaxMessagesPerFile(int maxMessagesPerFile);

  default boolean isLocal() {
    return StringUtil.equals("Local", getId());
  }

  default boolean isProjectLevel() {
    // Looks the interpreter up with a null project; an id that finds nothing, including a null id
    // if the lookup returns null for it, marks the configuration as project level.
    return isLocal() || PhpInterpretersManagerImpl.getInstance(null).findInterpreterById(getInterpreterId()) == null;
  }

  default String serialize(@Nullable String path) {
    String serializedPath = PhpConfigurationUtil.serializePath(path);
    // A serialized path ending in ".bat" is stored without it, e.g. ".../phpcs.bat" becomes
    // ".../phpcs"; a null serialized path stays null.
    return serializedPath != null ? StringUtil.trimEnd(serializedPath, ".bat") : null;
  }

  default String deserialize(@Nullable String path) {
    String deserializePath = PhpConfigurationUtil.deserializePath(path);
    // The suffix is trimmed before being re-added, so it is never doubled: ".../phpcs" and
    // ".../phpcs.bat" both read back as ".../phpcs.bat" on Windows and ".../phpcs" elsewhere. A
    // null deserialized path becomes "", giving ".bat" on Windows.
    String trimmedPath = deserializePath != null ? StringUtil.trimEnd(deserializePath, ".bat") : "";
    return trimmedPath + (SystemInfo.isWindows ? ".bat" : "");
  }
}
