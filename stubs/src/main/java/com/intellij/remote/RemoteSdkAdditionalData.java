// Stand-in for the host platform's RemoteSdkAdditionalData: only the members this code base calls.
package com.intellij.remote;

public interface RemoteSdkAdditionalData extends com.intellij.openapi.projectRoots.SdkAdditionalData {
  String getSdkId();
}
