// Stand-in for the host platform's UsageDescriptorKeyValidator: only the members this code base calls.
package com.intellij.internal.statistic.service.fus.collectors;

public class UsageDescriptorKeyValidator {
  /** Lower case, with each run of characters other than letters, digits, '.', '-' and '_' turned into one '_'. */
  public static String ensureProperKey(String key) {
    return key.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9._-]+", "_");
  }
}
