// Stand-in for the PHP plug-in's PhpIntroduceConstantDialog: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

public class PhpIntroduceConstantDialog {
  public PhpIntroduceConstantDialog(PhpIntroduceContext context) {
  }
}
