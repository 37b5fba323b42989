// Stand-in for the PHP plug-in's PhpDebugExtension: only the members this code base calls.
package com.jetbrains.php.debug;

public abstract class PhpDebugExtension {
  public abstract String getId();
}
