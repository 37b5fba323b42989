// Stand-in for the PHP plug-in's PhpSmartStepIntoState: only the members this code base calls.
package com.jetbrains.php.debug.common.smartStepInto;

public class PhpSmartStepIntoState {
  public PhpSmartStepIntoState(java.util.Set<String> types, String[] variants, int line, int endLine) {
  }
}
