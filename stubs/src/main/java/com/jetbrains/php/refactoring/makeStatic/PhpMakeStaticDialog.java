// Stand-in for the PHP plug-in's PhpMakeStaticDialog: only the members this code base calls.
package com.jetbrains.php.refactoring.makeStatic;

import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.ArrayList;
import java.util.List;

public class PhpMakeStaticDialog {
  public static List<PhpParameterInfo> getAllParametersList(PhpMakeStaticSettings settings, String objectText) {
    return new ArrayList<>();
  }
}
