/*
 * Sends feature-usage events for Composer actions. Each report logs the action and its place in
 * one group; when a command is attached, it also logs an event in a second group whose id lists
 * the sorted option flags that were passed. Flags missing from KNOWN_COMMON_OPTIONS are logged as
 * "Unknown", and ".default" is appended when the parsed options equal the parsed command defaults.
 * An instance is meant to report once; reportAction can also be called alone, without building an
 * instance.
 */
package com.jetbrains.php.composer.statistics;

import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.composer.actions.ComposerOptionsManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposerActionStatistics {
  private static final String GROUP_ACTIONS = "php.composer.actions";
  private static final String GROUP_OPTIONS = "php.composer.command.options";

  /**
   * Allow-list of option names that may appear in the event ids; repeated entries in the array
   * collapse in the set.
   */
  private static final Collection<String> KNOWN_COMMON_OPTIONS;

  static {
    String[] options = {
      "--verbose", "-v", "--help", "-h", "--quiet", "-q", "--no-interaction", "-n", "--no-plugins", "--no-cache", "--working-dir", "-d",
      "--profile", "--ansi", "--no-ansi", "--version", "-V",

      "--name", "--description", "--author", "--type", "--homepage", "--require", "--require-dev", "--stability", "-s", "--license", "-l",
      "--repository", "--prefer-source", "--prefer-dist", "--dry-run", "--dev", "--no-dev", "--no-autoloader", "--no-scripts",
      "--no-progress",
      "--no-suggest", "--optimize-autoloader", "-o", "--classmap-authoritative", "-a", "--apcu-autoloader", "--ignore-platform-reqs",
      "--prefer-source", "--prefer-dist", "--dry-run", "--dev", "--no-dev", "--lock", "--no-autoloader", "--no-scripts", "--no-progress",
      "--no-suggest", "--with-dependencies", "--with-all-dependencies", "--optimize-autoloader", "-o", "--classmap-authoritative", "-a",
      "--apcu-autoloader", "--ignore-platform-reqs", "--prefer-stable", "--prefer-lowest", "--interactive", "--root-reqs", "--dev",
      "--prefer-source", "--prefer-dist", "--no-progress", "--no-suggest", "--no-update", "--no-scripts", "--update-no-dev",
      "--update-with-dependencies", "--update-with-all-dependencies", "--ignore-platform-reqs", "--prefer-stable", "--prefer-lowest",
      "--sort-packages", "--optimize-autoloader", "-o", "--classmap-authoritative", "-a", "--apcu-autoloader",
      "--dev", "--no-progress", "--no-update", "--no-scripts", "--update-no-dev", "--update-with-dependencies",
      "--ignore-platform-reqs", "--optimize-autoloader", "-o", "--classmap-authoritative", "-a", "--apcu-autoloader",
      "--only-name", "-N", "--type", "-t", "--all", "--installed", "-i", "--platform", "-p", "--available", "-a", "--self", "-s",
      "--name-only", "-N", "--path", "-P", "--tree", "-t", "--latest", "-l", "--outdated", "-o", "--minor-only", "-m", "--direct", "-D",
      "--strict", "--format", "-f",
      "--all", "-a", "--direct", "-D", "--strict", "--minor-only", "-m", "--format", "-f",
      "--homepage", "-H", "--show", "-s", "--by-package", "--by-suggestion", "--no-dev", "--recursive", "-r", "--tree", "-t",
      "--no-check-all", "--no-check-lock", "--no-check-publish", "--with-dependencies", "--strict", "--rollback", "-r", "--clean-backups",
      "--no-progress", "--update-keys", "--stable", "--preview", "--snapshot",
      "--global", "-g", "--editor", "-e", "--auth", "-a", "--unset", "--list", "-l", "--file", "-f", "--absolute",
      "--stability", "-s", "--prefer-source", "--prefer-dist", "--repository", "--dev", "--no-dev", "--no-scripts", "--no-progress",
      "--no-secure-http", "--keep-vcs", "--remove-vcs", "--no-install", "--ignore-platform-reqs",
      "--no-scripts", "--optimize", "-o", "--classmap-authoritative", "-a", "--apcu", "--no-dev",
      "--format", "--no-dev", "--timeout",
      "--dev", "--no-dev", "--list", "-l", "--format", "-f",
      "--dir", "--file"
    };
    KNOWN_COMMON_OPTIONS = new HashSet<>(Arrays.asList(options));
  }

  public static ComposerActionStatistics create(@NotNull String action,
                                                @NotNull String place,
                                                @NotNull ComposerOptionsManager.Command command,
                                                @Nullable String commandLineOptions) {
    return new ComposerActionStatistics(action, place, command, commandLineOptions);
  }

  /**
   * With no command, report logs only the action event and skips the options event.
   */
  public static ComposerActionStatistics createWithoutOptions(@NotNull String action,
                                                              @NotNull String place) {
    return new ComposerActionStatistics(action, place, null, null);
  }

  @NotNull private final String action;
  @NotNull private final String place;

  @Nullable private final String commandLineOptions;
  @Nullable private final ComposerOptionsManager.Command command;

  /**
   * Set at the end of report; the assertion guarding it is checked only when Java assertions are
   * enabled.
   */
  private boolean isReported;

  private ComposerActionStatistics(@NotNull String action,
                                   @NotNull String place,
                                   @Nullable ComposerOptionsManager.Command command,
                                   @Nullable String commandLineOptions) {
    this.action = action;
    this.place = place;
    this.commandLineOptions = commandLineOptions;
    this.command = command;
  }

  public void report(@NotNull Project project) {
    assert !isReported;

    reportAction(action, place, project);

    if (command != null) {
      // Both lists come from parse, so they are sorted and hold only dash tokens, which makes the
      // equals check ignore argument order and option values.
      List<String> o = ComposerActionStatistics.parse(commandLineOptions);
      List<String> defaultOptions = ComposerActionStatistics.parse(command.getDefaultValue());
      StringBuilder builder = new StringBuilder();
      // Example: action "install" with options "--prefer-dist --no-dev" parses to [--no-dev,
      // --prefer-dist] and yields "install_with_--no-dev_--prefer-dist", plus ".default" if the
      // command's defaults parse to the same list.
      builder.append(action).append("_with");
      for (String option : o) {
        if (option.startsWith("-")) {
          builder.append("_").append(adapt(option));
        }
      }
      if (o.equals(defaultOptions)) {
        builder.append(".default");
      }
      String feature = builder.toString();
      FUCounterUsageLogger.getInstance().logEvent(project, GROUP_OPTIONS, feature);
    }
    isReported = true;
  }

  /**
   * Keeps the leading run of dashes, letters and digits, so "--working-dir=/tmp" becomes
   * "--working-dir"; an empty run, or a name outside the allow-list, becomes "Unknown".
   */
  private static String adapt(String option) {
    int i;
    for (i = 0; i < option.length(); i++) {
      char c = option.charAt(i);
      if (c != '-' && !Character.isLetterOrDigit(c)) {
        break;
      }
    }
    if (i == 0) {
      return "Unknown";
    }
    String substring = option.substring(0, i);
    return KNOWN_COMMON_OPTIONS.contains(substring) ? substring : "Unknown";
  }

  /**
   * Null or blank input gives an empty list. Splitting honours quotes, so a quoted value with
   * spaces stays one token, and tokens not starting with "-" (values, package names) are dropped
   * before sorting.
   */
  private static List<String> parse(@Nullable String options) {
    if (StringUtil.isEmptyOrSpaces(options)) {
      return Collections.emptyList();
    }
    List<String> strings = StringUtil.splitHonorQuotes(options, ' ');
    strings.removeIf(s -> !s.startsWith("-"));
    Collections.sort(strings);
    return strings;
  }

  /**
   * Logs the action id in the actions group, with the place attached as event data.
   */
  public static void reportAction(@NotNull String action, @NotNull String place, @NotNull Project project) {
    FeatureUsageData data = new FeatureUsageData().addPlace(place);
    FUCounterUsageLogger.getInstance().logEvent(project, GROUP_ACTIONS, action, data);
  }
}
