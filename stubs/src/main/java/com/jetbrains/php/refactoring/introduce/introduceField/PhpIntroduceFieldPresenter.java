// Stand-in for the PHP plug-in's PhpIntroduceFieldPresenter (the dialog's presenter): only the members this code base calls; the user accepts the suggested field.
package com.jetbrains.php.refactoring.introduce.introduceField;

import com.jetbrains.php.lang.PhpCodeValidationUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.refactoring.PhpRefactoringSettings;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.PhpIntroducePresenter;

public class PhpIntroduceFieldPresenter extends PhpIntroducePresenter<PhpIntroduceFieldSettings> {
  private final PhpIntroduceContext myContext;

  public PhpIntroduceFieldPresenter(PhpIntroduceFieldDialog dialog, PhpIntroduceFieldHandler handler, PhpIntroduceContext context) {
    myContext = context;
  }

  /** A field of the last chosen visibility, static in a static method, initialized where it is declared when its value may stand there, else in the method; all occurrences replaced. */
  @Override
  public PhpIntroduceFieldSettings showAndGetSettings() {
    boolean inDeclaration = !(myContext.getContext() instanceof Method) ||
                            PhpCodeValidationUtil.isAllowedAsFieldDefaultValue(myContext.getLogicalElement());
    return new PhpIntroduceFieldSettings(suggestName(myContext), PhpRefactoringSettings.getInstance().EXTRACT_FIELD_DEFAULT_VISIBILITY,
                                         PhpIntroduceFieldHandler.isStaticContext(myContext.getContext()),
                                         inDeclaration ? PhpIntroduceFieldSettings.InitPlace.FIELD_DECLARATION
                                                       : PhpIntroduceFieldSettings.InitPlace.CURRENT_METHOD, true, false);
  }
}
