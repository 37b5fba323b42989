/*
 * Settings for one PHP Code Sniffer setup: tool and beautifier paths, coding standards, a per-file
 * message limit and a timeout in milliseconds. The two paths are persisted through serialized
 * accessors that pass values through serialize and deserialize, while the plain path getters are
 * marked transient and so stay out of the XML. Standards are stored as one semicolon-joined string
 * and given to callers as an array with a trailing "Custom" choice. Instances report the id and
 * name "Local", and clone copies every field into a new or a given instance.
 */
package com.jetbrains.php.tools.quality.phpcs;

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

public class PhpCSConfiguration implements QualityToolConfiguration {
  private String myPhpCodeSnifferPath;
  private String myStandards;
  private int myMaxMessagesPerFile;
  private int myTimeoutMs;
  private String myPhpCodeBeautifierPath;

  /**
   * Defaults are empty paths and standards, at most 50 messages per file and a 5000 ms timeout.
   */
  public PhpCSConfiguration() {
    myPhpCodeSnifferPath = "";
    myStandards = "";
    myMaxMessagesPerFile = 50;
    myTimeoutMs = 5000;
    myPhpCodeBeautifierPath = "";
  }

  @Override
  @Transient
  public String getToolPath() {
    return myPhpCodeSnifferPath;
  }

  @Override
  public void setToolPath(String phpCodeSnifferPath) {
    myPhpCodeSnifferPath = phpCodeSnifferPath;
  }

  @Transient
  public String getPhpCodeBeautifierPath() {
    return myPhpCodeBeautifierPath;
  }

  public void setPhpCodeBeautifierPath(String phpCodeBeautifierPath) {
    myPhpCodeBeautifierPath = phpCodeBeautifierPath;
  }

  /**
   * Persisted as the "tool_path" attribute. The value goes through serialize, and the setter reads
   * it back through deserialize into the same field that getToolPath returns.
   */
  @Attribute("tool_path")
  @Nullable
  public String getSerializedToolPath() {
    return serialize(myPhpCodeSnifferPath);
  }

  public void setSerializedToolPath(@Nullable String path) {
    myPhpCodeSnifferPath = deserialize(path);
  }

  @Attribute("beautifier_path")
  @Nullable
  public String getSerializedPhpCodeBeautifierPath() {
    return serialize(myPhpCodeBeautifierPath);
  }

  public void setSerializedPhpCodeBeautifierPath(@Nullable String path) {
    myPhpCodeBeautifierPath = deserialize(path);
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

  /**
   * Raw joined string, persisted unchanged as the "standards" attribute; the setter stores its
   * argument without filtering.
   */
  @Attribute("standards")
  public String getSerializedStandards() {
    return myStandards;
  }

  public void setSerializedStandards(String standards) {
    myStandards = standards;
  }

  // The stored list never contains "Custom"; it is always offered as the last choice
  @Transient
  public String[] getStandards() {
    // For example, "PSR1;PSR2" gives ["PSR1", "PSR2", "Custom"], while an empty string splits into
    // one empty entry and gives ["", "Custom"].
    return ArrayUtil.append(myStandards.split(";"), "Custom");
  }

  public void setStandards(String[] standards) {
    // Drops every "Custom" entry and joins the rest, so ["PSR2", "Custom"] becomes "PSR2" and
    // ["Custom"] alone becomes "".
    myStandards = Arrays.stream(standards).filter(s -> !"Custom".equals(s)).collect(Collectors.joining(";"));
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

  @Override
  @NotNull
  public String getPresentableName(@Nullable Project project) {
    return getId();
  }

  @Override
  @NotNull
  public String getId() {
    return "Local";
  }

  @Nullable
  @Override
  public String getInterpreterId() {
    return null;
  }

  @Override
  public PhpCSConfiguration clone() {
    PhpCSConfiguration settings = new PhpCSConfiguration();
    clone(settings);
    return settings;
  }

  /**
   * Copies all five fields into the given instance and returns that same instance. Any new field
   * must be added here, or clones will lose it.
   */
  public PhpCSConfiguration clone(@NotNull final PhpCSConfiguration settings) {
    settings.myPhpCodeSnifferPath = myPhpCodeSnifferPath;
    settings.myPhpCodeBeautifierPath = myPhpCodeBeautifierPath;
    settings.myStandards = myStandards;
    settings.myMaxMessagesPerFile = myMaxMessagesPerFile;
    settings.myTimeoutMs = myTimeoutMs;
    return settings;
  }

  @Override
  public int compareTo(@NotNull QualityToolConfiguration o) {
    if (!(o instanceof PhpCSConfiguration)) {
      return 1;
    }
    if (StringUtil.equals(getPresentableName(null), "Local")) {
      return -1;
    }
    if (StringUtil.equals(o.getPresentableName(null), "Local")) {
      return +1;
    }
    return StringUtil.compare(getPresentableName(null), o.getPresentableName(null), false);
  }
}
