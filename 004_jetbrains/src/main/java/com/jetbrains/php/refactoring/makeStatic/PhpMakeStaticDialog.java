package com.jetbrains.php.refactoring.makeStatic;

import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The make static dialog. The headless host shows none: it answers as a user who accepts the
 * settings it was given (OK).
 */
public class PhpMakeStaticDialog {
  private final PhpMakeStaticSettings mySettings;

  public PhpMakeStaticDialog(@NotNull Method method, @NotNull PhpMakeStaticSettings settings) {
    mySettings = settings;
  }

  public boolean showAndGet() {
    return true;
  }

  @NotNull
  public PhpMakeStaticSettings getSettings() {
    return mySettings;
  }

  /**
   * The parameters that the settings add, in the order the processor appends them: the object, then
   * each selected field. A call passes objectText for the object and objectText's field for a field.
   */
  @NotNull
  public static List<PhpParameterInfo> getAllParametersList(@NotNull PhpMakeStaticSettings settings, @NotNull String objectText) {
    List<PhpParameterInfo> result = new ArrayList<>();
    if (settings.isPassedByObject()) {
      result.add(newParameter(settings.getObjectName(), objectText));
    }
    if (settings.isPassedByFields()) {
      for (PhpMakeStaticParameterInfo field : settings.getSelectedParameterInfos()) {
        result.add(newParameter(field.getName(), objectText + "->" + field.getName()));
      }
    }
    return result;
  }

  @NotNull
  private static PhpParameterInfo newParameter(@NotNull String name, @NotNull String argumentText) {
    PhpParameterInfo info = new PhpParameterInfo(-1, name);
    info.setDefaultValue(argumentText);
    return info;
  }
}
