/*
 * Logs usage counter events for PHP class creation: one event per creation, keyed by its type,
 * plus a second event when custom variables were used.
 */
package com.jetbrains.php.actions.statistics;

import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger;
import com.intellij.internal.statistic.service.fus.collectors.UsageDescriptorKeyValidator;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.actions.newClassDataProvider.ClassCreationType;

import org.jetbrains.annotations.NotNull;

public class PhpNewClassUsageCollector {
    private static final String GROUP = "php.new.class";

    public static void collectStatistics(@NotNull Project project, @NotNull ClassCreationType type, boolean customVariablesUsed) {
        // A non-bundled type always yields the key "custom.type"; a bundled one yields its
        // template name, passed through ensureProperKey, plus ".type".
        String key = UsageDescriptorKeyValidator.ensureProperKey(getTypeName(type)) + ".type";

        FUCounterUsageLogger.getInstance().logEvent(project, GROUP, key);

        if (customVariablesUsed) {
            FUCounterUsageLogger.getInstance().logEvent(project, GROUP, "custom.variables");
        }
    }

    @NotNull
    private static String getTypeName(@NotNull ClassCreationType type) {
        // Non-bundled types share the single name "custom", so their own template names never
        // appear in event keys.
        return ClassCreationType.BUNDLED.contains(type) ? type.getTemplateName() : "custom";
    }
}
