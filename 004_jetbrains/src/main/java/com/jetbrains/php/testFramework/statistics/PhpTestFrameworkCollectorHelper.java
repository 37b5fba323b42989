/*
 * Reports which PHP test frameworks are configured, as usage statistics at the IDE level and for
 * each project. Both nested collectors hand off to one shared helper instance, passing null for
 * the IDE level or the project otherwise. collectUsages keeps only the configurations whose level
 * matches. toReportedData turns each of them into a descriptor keyed by the lower-cased framework
 * name, with the version, the level and, for PHPUnit, the config type attached.
 */
package com.jetbrains.php.testFramework.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.internal.statistic.service.fus.collectors.ApplicationUsagesCollector;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.phpunit.PhpUnitSettings;
import com.jetbrains.php.testFramework.PhpTestFrameworkConfiguration;
import com.jetbrains.php.testFramework.PhpTestFrameworkSettingsManager;
import com.jetbrains.php.testFramework.PhpTestFrameworkVersionCache;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpTestFrameworkCollectorHelper {
    private static final PhpTestFrameworkCollectorHelper ourCollector = new PhpTestFrameworkCollectorHelper();
    /**
     * Holds lower-cased display names; any framework whose name is not listed here is reported as
     * "third.party".
     */
    private static final Set<String> ourSupportedTestFrameworks = ContainerUtil.newHashSet(
      "codeception", "behat", "phpunit", "phpspec");

    @NotNull
    public Set<UsageDescriptor> collectUsages(@Nullable Project project) {
        PhpTestFrameworkSettingsManager settingsManager = PhpTestFrameworkSettingsManager.getInstance(project);
        if (settingsManager != null) {
            // A null project means the IDE level, so only IDE-level configurations pass the
            // filter; with a project, only project-level ones pass.
            boolean isProjectLevel = project != null;
            Set<UsageDescriptor> frameworks = settingsManager.getAllConfigurations().stream()
              .filter(c -> c.isProjectLevel() == isProjectLevel)
              .map(c -> toReportedData(project, c))
              .filter(Objects::nonNull)
              .collect(Collectors.toSet());

            if (!frameworks.isEmpty()) {
                return frameworks;
            }
        }

        // Reached when there is no settings manager or no configuration matched the level.
        return Collections.emptySet();
    }

    @Nullable
    protected UsageDescriptor toReportedData(@Nullable Project project, @NotNull PhpTestFrameworkConfiguration config) {
        String type = StringUtil.toLowerCase(config.getFrameworkType().getDisplayName());
        Version version = PhpTestFrameworkVersionCache.getCachedVersion(project, config);
        final FeatureUsageData data = new FeatureUsageData()
          .addData("version", version != null ? version.major + "." + version.minor : "unknown")
          .addData("level", project == null ? "ide" : "project");
        if (config instanceof PhpUnitSettings) {
            data.addData("config_type", ((PhpUnitSettings)config).getLoadMethod().name());
        }
        // Each configuration counts once; a display name "PHPUnit" lowercases to "phpunit" and is
        // kept.
        return new UsageDescriptor(ourSupportedTestFrameworks.contains(type) ? type : "third.party", 1, data);
    }

    public static class ApplicationUsageCollector extends ApplicationUsagesCollector {
        @NotNull
        @Override
        public Set<UsageDescriptor> getUsages() {
            // Null selects the IDE-level configurations.
            return ourCollector.collectUsages(null);
        }

        @Override
        public @NotNull String getGroupId() {
            return "php.test.framework";
        }
    }

    public static class ProjectUsageCollector extends ProjectUsagesCollector {
        @NotNull
        @Override
        public Set<UsageDescriptor> getUsages(@NotNull Project project) {
            return ourCollector.collectUsages(project);
        }

        @Override
        public @NotNull String getGroupId() {
            // Uses the same group id as the application collector, so both levels report under one
            // group.
            return "php.test.framework";
        }
    }
}
