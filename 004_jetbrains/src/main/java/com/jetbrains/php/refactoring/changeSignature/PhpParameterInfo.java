package com.jetbrains.php.refactoring.changeSignature;

import com.jetbrains.php.lang.psi.elements.Parameter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of the signature that a change gives a function: the index it had in the old
 * signature (-1 for a new one), its name and type, and the argument that a call passes for a new one.
 */
public class PhpParameterInfo {
  private final int myOldIndex;
  private final String myName;
  private String myTypeText;
  private String myDefaultValue;

  public PhpParameterInfo(int oldIndex, @NotNull String name) {
    myOldIndex = oldIndex;
    myName = name;
  }

  public PhpParameterInfo(int oldIndex, @NotNull Parameter parameter) {
    this(oldIndex, parameter.getName());
  }

  public int getOldIndex() {
    return myOldIndex;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public String getTypeText() {
    return myTypeText;
  }

  public void setTypeText(@Nullable String typeText) {
    myTypeText = typeText;
  }

  /** The text that a call passes for a new parameter, e.g. "$a"; null when it passes none. */
  @Nullable
  public String getDefaultValue() {
    return myDefaultValue;
  }

  public void setDefaultValue(@Nullable String defaultValue) {
    myDefaultValue = defaultValue;
  }
}
