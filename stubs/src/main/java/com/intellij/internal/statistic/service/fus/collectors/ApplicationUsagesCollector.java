// Stand-in for the host platform's ApplicationUsagesCollector: only the members this code base calls.
package com.intellij.internal.statistic.service.fus.collectors;

public class ApplicationUsagesCollector {
}
