// Stand-in for the PHP plug-in's PhpFunctionCodeGenerator: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodSettings;

public abstract class PhpFunctionCodeGenerator {
  public static final PhpFunctionCodeGenerator CALL = new PhpFunctionCodeGenerator() {
  };
  public static final PhpFunctionCodeGenerator PREVIEW = new PhpFunctionCodeGenerator() {
  };

  public String generate(PhpExtractMethodSettings settings) {
    return "";
  }

  public String generate(Function function, String returnType) {
    return "";
  }

  public static String generateParameter(PhpParameterInfo parameterInfo) {
    return "";
  }

  protected void appendFunctionPrefix(StringBuilder builder, Function function) {
  }

  protected void appendReturnTypePart(StringBuilder builder, String returnTypeText) {
  }

  protected boolean shouldAddVisibility(Method method) {
    return false;
  }

  public static class PhpFunctionDeclarationGenerator extends PhpFunctionCodeGenerator {
  }

  public static class PhpFunctionImplementationGenerator extends PhpFunctionCodeGenerator {
  }
}
