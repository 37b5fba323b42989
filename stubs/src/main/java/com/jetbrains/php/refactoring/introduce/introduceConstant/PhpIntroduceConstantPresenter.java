// Stand-in for the PHP plug-in's PhpIntroduceConstantPresenter (the dialog's presenter): only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

public class PhpIntroduceConstantPresenter {
  public PhpIntroduceConstantPresenter(PhpIntroduceConstantDialog dialog, PhpIntroduceConstantHandler handler, PhpIntroduceContext context) {
  }
}
