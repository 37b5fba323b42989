// Stand-in for the host platform's StdJobDescriptors: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class StdJobDescriptors {
  public final JobDescriptor BUILD_GRAPH = new JobDescriptor("Building the reference graph");
  public final JobDescriptor FIND_EXTERNAL_USAGES = new JobDescriptor("Finding usages outside the scope");
}
