// Stand-in for the host platform's SdkAdditionalData: only the members this code base calls.
package com.intellij.openapi.projectRoots;

public interface SdkAdditionalData {
}
