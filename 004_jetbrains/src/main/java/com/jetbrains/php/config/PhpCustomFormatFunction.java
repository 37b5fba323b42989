/*
 * Holds one configured format function: a namespace, an optional class name that is null for plain
 * functions, a function name and the index of the format parameter. The getters' annotations map
 * these four values to attributes of one XML tag, and getFunctionFqn joins the names back into a
 * single string.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("php_custom_format_function")
public class PhpCustomFormatFunction {
  @NotNull
  private String namespaceName;
  @Nullable
  private String className;
  @NotNull
  private String functionName;
  private int formatParameterIndex;

  /**
   * Starts with empty names, no class and index 0; the setters then fill the fields.
   */
  public PhpCustomFormatFunction() {
    this("", null, "", 0);
  }

  public PhpCustomFormatFunction(@NotNull String namespaceName, @Nullable String className, @NotNull String functionName, int formatParameterIndex) {
    this.functionName = functionName;
    this.className = className;

    this.namespaceName = namespaceName;

    this.formatParameterIndex = formatParameterIndex;
  }

  /**
   * Splits a plain function FQN into its parent namespace and short name, with no class.
   */
  public PhpCustomFormatFunction(@NotNull String functionFqn, int formatParameterIndex) {
    this(PhpLangUtil.getParentNamespaceFQN(functionFqn), null, PhpLangUtil.toShortName(functionFqn), formatParameterIndex);
  }

  public PhpCustomFormatFunction(Function f, int formatParameterIndex) {
    this(f.getNamespaceName(), getClassName(f), f.getName(), formatParameterIndex);
  }

  /**
   * Example: namespace "\A", class "C", function "f" gives "\A\C.f". A namespace already ending in
   * a backslash is not doubled, and an empty namespace gives "\f".
   */
  public String getFunctionFqn() {
    StringBuilder sb = new StringBuilder();
    sb.append(namespaceName);
    if (!StringUtil.endsWith(sb, "\\")) {
      sb.append("\\");
    }
    if (className != null) {
      sb.append(className).append(".");
    }
    sb.append(functionName);

    return sb.toString();
  }

  /**
   * Keeps only the class's short name. Returns null for plain functions and for methods with no
   * containing class.
   */
  @Nullable
  private static String getClassName(Function f) {
    if (f instanceof Method) {
      final PhpClass containingClass = ((Method)f).getContainingClass();
      if (containingClass != null) {
        return containingClass.getName();
      }
    }
    return null;
  }

  @Attribute("function_name")
  @NotNull
  public String getFunctionName() {
    return functionName;
  }

  @Attribute("format_parameter_index")
  public int getFormatParameterIndex() {
    return formatParameterIndex;
  }

  @Attribute("class_name")
  @Nullable
  public String getClassName() {
    return className;
  }

  @Attribute("namespace_name")
  @NotNull
  public String getNamespaceName() {
    return namespaceName;
  }

  public boolean isMethod() {
    return className != null;
  }

  public void setFunctionName(@NotNull String functionName) {
    this.functionName = functionName;
  }

  public void setFormatParameterIndex(int formatParameterIndex) {
    this.formatParameterIndex = formatParameterIndex;
  }

  public void setNamespaceName(@NotNull String namespaceName) {
    this.namespaceName = namespaceName;
  }

  public void setClassName(@Nullable String className) {
    this.className = className;
  }
}
