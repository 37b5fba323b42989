/*
 * Holds the local PHP CS Fixer settings and is serialized through its annotated getters. The tool
 * path is written as "tool_path" via serialize, the rule sets as one joined "standards" string,
 * and the limits as "max_messages_per_file" and "timeout". It has no interpreter, and its id is
 * always "Local". getStandards and setStandards convert between the joined string and an array
 * that ends with the custom entry.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Transient;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of the local PHP CS Fixer: its path, rule sets, and the limits of a run.
 */
public class PhpCSFixerConfiguration implements QualityToolConfiguration {
  private String myPhpCSFixerPath = "";
  private String myStandards = "";
  private int myMaxMessagesPerFile = PhpCSFixerConfigurationManager.DEFAULT_MAX_MESSAGES_PER_FILE;
  /**
   * Milliseconds; QualityToolAnnotatorInfo copies this value for each run.
   */
  private int myTimeoutMs = 5000;

  /**
   * Transient, so the raw path is not written; the stored form goes through getSerializedToolPath
   * as "tool_path".
   */
  @Override
  @Transient
  public String getToolPath() {
    return myPhpCSFixerPath;
  }

  @Override
  public void setToolPath(String toolPath) {
    myPhpCSFixerPath = toolPath;
  }

  @Attribute("tool_path")
  @Nullable
  public String getSerializedToolPath() {
    return serialize(myPhpCSFixerPath);
  }

  public void setSerializedToolPath(@Nullable String path) {
    myPhpCSFixerPath = deserialize(path);
  }

  @Override
  @Attribute("max_messages_per_file")
  public int getMaxMessagesPerFile() {
    return myMaxMessagesPerFile;
  }

  @Override
  public void setMaxMessagesPerFile(int maxMessagesPerFile) {
    myMaxMessagesPerFile = maxMessagesPerFile;
  }

  @Override
  @Attribute("timeout")
  public int getTimeout() {
    return myTimeoutMs;
  }

  @Override
  public void setTimeout(int timeoutMs) {
    myTimeoutMs = timeoutMs;
  }

  @Attribute("standards")
  public String getSerializedStandards() {
    return myStandards;
  }

  public void setSerializedStandards(String standards) {
    myStandards = standards;
  }

  /**
   * The stored rule sets, with "Custom" always offered last.
   */
  @Transient
  public String[] getStandards() {
    // The empty check matters because splitting "" yields one empty string, which would add a
    // blank rule set before Custom.
    return ArrayUtil.append(myStandards.isEmpty() ? ArrayUtil.EMPTY_STRING_ARRAY
                                                  : myStandards.split(PhpCSFixerConfigurationManager.STANDARDS_SEPARATOR),
                            PhpCSFixerConfigurationManager.CUSTOM_CODING_STANDARD);
  }

  public void setStandards(String[] standards) {
    // Custom is dropped before joining, so storing what getStandards returned and reading it again
    // gives one Custom entry, not two; e.g. {"PSR12", "Custom"} stores "PSR12".
    myStandards = Arrays.stream(standards).filter(s -> !PhpCSFixerConfigurationManager.CUSTOM_CODING_STANDARD.equals(s))
      .collect(Collectors.joining(PhpCSFixerConfigurationManager.STANDARDS_SEPARATOR));
  }

  @NotNull
  @Override
  public String getId() {
    return "Local";
  }

  @NotNull
  @Override
  public String getPresentableName(@Nullable Project project) {
    return getId();
  }

  @Nullable
  @Override
  public String getInterpreterId() {
    return null;
  }

  @Override
  public PhpCSFixerConfiguration clone() {
    // All four fields go into a new instance, and the strings are immutable, so editing the clone
    // leaves this one unchanged.
    PhpCSFixerConfiguration settings = new PhpCSFixerConfiguration();
    settings.myPhpCSFixerPath = myPhpCSFixerPath;
    settings.myStandards = myStandards;
    settings.myMaxMessagesPerFile = myMaxMessagesPerFile;
    settings.myTimeoutMs = myTimeoutMs;
    return settings;
  }

  /**
   * The local configuration comes first, the others by name.
   */
  @Override
  public int compareTo(@NotNull QualityToolConfiguration o) {
    // Any other kind of configuration compares as smaller, so this one sorts after it.
    if (!(o instanceof PhpCSFixerConfiguration)) {
      return 1;
    }
    if (isLocal() != o.isLocal()) {
      return isLocal() ? -1 : 1;
    }
    // The comparison is case-sensitive; since getId is always "Local", two of these compare equal.
    return StringUtil.compare(getPresentableName(null), o.getPresentableName(null), false);
  }
}
