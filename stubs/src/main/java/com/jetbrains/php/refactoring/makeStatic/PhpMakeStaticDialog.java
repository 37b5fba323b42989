// Stand-in for the PHP plug-in's PhpMakeStaticDialog: only the members this code base calls; in this headless host it answers as a user who accepts the settings it was given (OK).
package com.jetbrains.php.refactoring.makeStatic;

import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.ArrayList;
import java.util.List;

public class PhpMakeStaticDialog {
  private final PhpMakeStaticSettings mySettings;

  public PhpMakeStaticDialog(Method method, PhpMakeStaticSettings settings) {
    mySettings = settings;
  }

  public boolean showAndGet() {
    return true;
  }

  public PhpMakeStaticSettings getSettings() {
    return mySettings;
  }

  public static List<PhpParameterInfo> getAllParametersList(PhpMakeStaticSettings settings, String objectText) {
    return new ArrayList<>();
  }
}
