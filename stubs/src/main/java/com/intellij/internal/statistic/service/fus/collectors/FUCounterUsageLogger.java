// Stand-in for the host platform's FUCounterUsageLogger: only the members this code base calls.
package com.intellij.internal.statistic.service.fus.collectors;

public class FUCounterUsageLogger {
  private static final FUCounterUsageLogger ourInstance = new FUCounterUsageLogger();
  private final java.util.List<String> myLoggedEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

  public static FUCounterUsageLogger getInstance() {
    return ourInstance;
  }

  /** Records the event as "group:eventId"; the stand-in sends nothing anywhere. */
  public void logEvent(com.intellij.openapi.project.Project project, String group, String eventId) {
    myLoggedEvents.add(group + ":" + eventId);
  }

  public void logEvent(com.intellij.openapi.project.Project project, String group, String eventId,
                       com.intellij.internal.statistic.eventLog.FeatureUsageData data) {
    logEvent(project, group, eventId);
  }

  public java.util.List<String> getLoggedEvents() {
    return myLoggedEvents;
  }
}
