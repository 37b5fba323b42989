// Stand-in for the PHP plug-in's PhpParameterTemplate: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.Parameter;

public interface PhpParameterTemplate {
  String getParameterPreviewText();

  String getDefaultValue();

  boolean isVariadic();

  boolean shouldBeInitialized();

  void updateParameter(Parameter parameter);
}
