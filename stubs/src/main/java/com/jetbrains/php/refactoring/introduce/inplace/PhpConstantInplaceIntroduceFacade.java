// Stand-in for the PHP plug-in's PhpConstantInplaceIntroduceFacade: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.inplace;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.introduceConstant.PhpIntroduceConstantSettings;

public class PhpConstantInplaceIntroduceFacade extends PhpInplaceIntroduceFacade<PhpIntroduceConstantSettings> {
  public PhpConstantInplaceIntroduceFacade(PhpIntroduceContext context) {
  }
}
