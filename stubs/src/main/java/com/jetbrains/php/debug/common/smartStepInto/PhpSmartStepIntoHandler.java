// Stand-in for the PHP plug-in's PhpSmartStepIntoHandler: only the members this code base calls.
package com.jetbrains.php.debug.common.smartStepInto;

public class PhpSmartStepIntoHandler extends com.intellij.xdebugger.stepping.XSmartStepIntoHandler<Object> {
  public PhpSmartStepIntoHandler(com.jetbrains.php.debug.common.PhpDebugProcess<?> debugProcess) {
  }
}
