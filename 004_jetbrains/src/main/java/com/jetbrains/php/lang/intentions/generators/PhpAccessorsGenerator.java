// Stand-in for the PHP plug-in's PhpAccessorsGenerator: only the members this code base calls.
package com.jetbrains.php.lang.intentions.generators;

import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;

public class PhpAccessorsGenerator {
  public PhpAccessorsGenerator(Field field) {
  }

  public Method[] findGetters() {
    return new Method[0];
  }

  public Method[] findSetters() {
    return new Method[0];
  }
}
