// Stand-in for the PHP plug-in's ClassReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ClassReference extends PhpReference {

  default com.jetbrains.php.completion.ClassUsageContext getUsageContext() {
    return new com.jetbrains.php.completion.ClassUsageContext(false);
  }
}
