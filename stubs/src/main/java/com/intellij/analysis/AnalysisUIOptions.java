// Stand-in for the host platform's AnalysisUIOptions: only the members this code base calls.
package com.intellij.analysis;

/** The options of the inspection results view. */
public class AnalysisUIOptions {
  public boolean FILTER_RESOLVED_ITEMS = true;
}
