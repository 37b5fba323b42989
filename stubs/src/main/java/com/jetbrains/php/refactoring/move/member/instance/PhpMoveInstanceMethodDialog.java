// Stand-in for the PHP plug-in's PhpMoveInstanceMethodDialog: only the members this code base calls.
package com.jetbrains.php.refactoring.move.member.instance;

import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.List;

public class PhpMoveInstanceMethodDialog {
  public PhpMoveInstanceMethodDialog(Method method, List<PhpNamedElement> targetVariables) {
  }

  public void show() {
  }
}
