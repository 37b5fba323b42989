// Stand-in for the host platform's Sdk: only the members this code base calls.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getName();

  String getHomePath();

  SdkAdditionalData getSdkAdditionalData();
}
