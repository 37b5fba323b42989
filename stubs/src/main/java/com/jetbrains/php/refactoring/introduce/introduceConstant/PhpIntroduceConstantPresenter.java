// Stand-in for the PHP plug-in's PhpIntroduceConstantPresenter (the dialog's presenter): only the members this code base calls; the user accepts the suggested constant.
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.PhpIntroducePresenter;

public class PhpIntroduceConstantPresenter extends PhpIntroducePresenter<PhpIntroduceConstantSettings> {
  private final PhpIntroduceContext myContext;

  public PhpIntroduceConstantPresenter(PhpIntroduceConstantDialog dialog, PhpIntroduceConstantHandler handler, PhpIntroduceContext context) {
    myContext = context;
  }

  /** An upper-case constant with no visibility, written as const, where it is introduced; all occurrences replaced. */
  @Override
  public PhpIntroduceConstantSettings showAndGetSettings() {
    return new PhpIntroduceConstantSettings(StringUtil.toUpperCase(suggestName(myContext)), null, false, true, null);
  }
}
