/*
 * Checks what the new-class statistics collector logs to the counter usage logger. The three calls
 * produce four events: one each for the class and trait types, then custom.variables and
 * custom.type for a type made from a template name.
 */
package com.jetbrains.php.actions.statistics;

import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.actions.newClassDataProvider.ClassCreationType;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PhpNewClassUsageCollectorTest {
  @Test
  public void logsOneKeyPerBundledTypeAndCustomForTheRest() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    List<String> events = FUCounterUsageLogger.getInstance().getLoggedEvents();
    // The list is read again after the calls, so only the events added from this count on are
    // compared and earlier use of the shared logger has no effect.
    int before = events.size();
    PhpNewClassUsageCollector.collectStatistics(project, ClassCreationType.CLASS, false);
    PhpNewClassUsageCollector.collectStatistics(project, ClassCreationType.TRAIT, true);
    PhpNewClassUsageCollector.collectStatistics(project, new ClassCreationType("My Enum Template"), false);
    assertEquals(Arrays.asList("php.new.class:php_class.type", "php.new.class:php_trait.type",
                               "php.new.class:custom.variables", "php.new.class:custom.type"),
                 events.subList(before, events.size()));
  }
}
