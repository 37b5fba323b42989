package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.jetbrains.php.lang.psi.elements.PhpModifier;

import org.jetbrains.annotations.Nullable;

/**
 * The choices of the introduce constant refactoring.
 */
public class PhpIntroduceConstantSettings {
  private final String myName;
  private final PhpModifier.Access myAccess;
  private final boolean myDefineSyntax;
  private final boolean myReplaceAllOccurrences;
  private final String myTargetClassFqn;

  public PhpIntroduceConstantSettings(String name, PhpModifier.Access access, boolean defineSyntax, boolean replaceAllOccurrences,
                                      @Nullable String targetClassFqn) {
    myName = name;
    myAccess = access;
    myDefineSyntax = defineSyntax;
    myReplaceAllOccurrences = replaceAllOccurrences;
    myTargetClassFqn = targetClassFqn;
  }

  public String getName() {
    return myName;
  }

  public PhpModifier.Access getAccess() {
    return myAccess;
  }

  /** Whether a file-level constant is written as define('NAME', value) rather than const NAME = value. */
  public boolean isDefineSyntax() {
    return myDefineSyntax;
  }

  public boolean isReplaceAllOccurrences() {
    return myReplaceAllOccurrences;
  }

  /** The class the constant is moved to afterwards, or null to leave it where it was introduced. */
  @Nullable
  public String getTargetClassFqn() {
    return myTargetClassFqn;
  }
}
