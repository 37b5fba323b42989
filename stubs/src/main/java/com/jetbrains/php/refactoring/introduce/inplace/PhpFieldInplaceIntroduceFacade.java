// Stand-in for the PHP plug-in's PhpFieldInplaceIntroduceFacade: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.inplace;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.introduceField.PhpIntroduceFieldSettings;

public class PhpFieldInplaceIntroduceFacade extends PhpInplaceIntroduceFacade<PhpIntroduceFieldSettings> {
  public PhpFieldInplaceIntroduceFacade(PhpIntroduceContext context) {
  }
}
