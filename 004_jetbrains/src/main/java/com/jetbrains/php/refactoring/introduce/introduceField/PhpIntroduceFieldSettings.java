/*
 * Holds the choices of one introduce field run: the new field's name, access and static flag,
 * where it gets its value, whether every occurrence of the selection is replaced, and the
 * embed-variable flag. Each value is set once in the constructor and only read back through the
 * getters. The constructor checks nothing, so a null name, access or init place is kept as given,
 * and readers of these settings must cope with that themselves.
 */
package com.jetbrains.php.refactoring.introduce.introduceField;

import com.jetbrains.php.lang.psi.elements.PhpModifier;

/**
 * The choices of the introduce field refactoring.
 */
public class PhpIntroduceFieldSettings {
  /** Where the field gets its value: in its declaration, the constructor, setUp() or the method of the selection. */
  public enum InitPlace {FIELD_DECLARATION, CONSTRUCTOR, SET_UP, CURRENT_METHOD}

  private final String myName;
  private final PhpModifier.Access myAccess;
  private final boolean myStatic;
  private final InitPlace myInitPlace;
  private final boolean myReplaceAllOccurrences;
  private final boolean myEmbedVariable;

  public PhpIntroduceFieldSettings(String name, PhpModifier.Access access, boolean isStatic, InitPlace initPlace,
                                   boolean replaceAllOccurrences, boolean embedVariable) {
    myName = name;
    myAccess = access;
    myStatic = isStatic;
    myInitPlace = initPlace;
    myReplaceAllOccurrences = replaceAllOccurrences;
    myEmbedVariable = embedVariable;
  }

  public String getName() {
    return myName;
  }

  public PhpModifier.Access getAccess() {
    return myAccess;
  }

  public boolean isStatic() {
    return myStatic;
  }

  public InitPlace getInitPlace() {
    return myInitPlace;
  }

  public boolean isReplaceAllOccurrences() {
    return myReplaceAllOccurrences;
  }

  public boolean isEmbedVariable() {
    return myEmbedVariable;
  }
}
