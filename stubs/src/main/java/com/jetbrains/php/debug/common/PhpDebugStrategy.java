// Stand-in for the PHP plug-in's PhpDebugStrategy: only the members this code base calls.
package com.jetbrains.php.debug.common;

import com.intellij.xdebugger.frame.XCompositeNode;

/**
 * Each method is empty or returns a fixed false, null or empty list. So no path mapper is found
 * and every callback handed in is dropped, unlike the plug-in's strategies.
 */
public abstract class PhpDebugStrategy implements com.intellij.openapi.Disposable {
  public void registerPathMappingsChangedCallback(PhpDebugProcess.PathMappingsChangedCallback callback) {
  }

  public com.jetbrains.php.util.pathmapper.PhpPathMapper getPathMapper() {
    return null;
  }

  public boolean isPrintErrorOutput() {
    return false;
  }

  public boolean isStopSessionOnDisconnect() {
    return false;
  }

  public void onCannotFindPathMapper(XCompositeNode node, Runnable reloader) {
  }

  public void onCannotFindLocalPath(XCompositeNode node, String remoteFilePath, Runnable reloader) {
  }

  public void onCannotFindLocalFile(XCompositeNode node, String remoteFilePath, String localPath, Runnable reloader) {
  }

  public void onScriptOutsideProject(XCompositeNode node, String remoteFilePath, com.intellij.openapi.vfs.VirtualFile localFile, Runnable reloader) {
  }

  public java.util.List<? extends com.intellij.openapi.actionSystem.AnAction> getAdditionalBreakpointPopupMenuActions(
    com.intellij.xdebugger.breakpoints.XLineBreakpoint<com.intellij.xdebugger.breakpoints.XBreakpointProperties> breakpoint) {
    return java.util.Collections.emptyList();
  }

  @Override
  public void dispose() {
  }
}
