// Stand-in for the PHP plug-in's PhpIntroduceFieldPresenter (the dialog's presenter): only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.introduceField;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

public class PhpIntroduceFieldPresenter {
  public PhpIntroduceFieldPresenter(PhpIntroduceFieldDialog dialog, PhpIntroduceFieldHandler handler, PhpIntroduceContext context) {
  }
}
