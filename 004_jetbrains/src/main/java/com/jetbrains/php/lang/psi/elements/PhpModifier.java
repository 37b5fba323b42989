/*
 * Models a member's modifiers as three enums (access, abstractness and state) and interns every
 * combination in a flat table filled once by the static initializer. Because the constructor is
 * private and only that initializer calls it, instance() is an array lookup, and equal modifiers
 * are the same object. Each enum's toString gives its keyword or an empty string, and
 * PhpModifier.toString joins the non-empty ones.
 */
package com.jetbrains.php.lang.psi.elements;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * The modifiers of a class member: access, abstractness and static state. One shared instance
 * stands for each combination.
 */
public final class PhpModifier {
  public enum Access {
    PUBLIC, PROTECTED, PRIVATE;

    public boolean isPublic() {
      return this == PUBLIC;
    }

    public boolean isProtected() {
      return this == PROTECTED;
    }

    public boolean isPrivate() {
      return this == PRIVATE;
    }

    /** Public is weaker than protected, protected weaker than private. */
    public boolean isWeakerThan(@NotNull Access access) {
      // This relies on the declaration order PUBLIC, PROTECTED, PRIVATE; reordering the constants
      // changes every comparison.
      return ordinal() < access.ordinal();
    }

    public boolean isEqualOrWeakerThan(@NotNull Access access) {
      return ordinal() <= access.ordinal();
    }

    @Override
    public String toString() {
      return name().toLowerCase(Locale.ENGLISH);
    }
  }

  public enum Abstractness {
    IMPLEMENTED, ABSTRACT, FINAL;

    @Override
    public String toString() {
      // IMPLEMENTED prints as nothing, so a concrete member's text has no abstractness word.
      return this == IMPLEMENTED ? "" : name().toLowerCase(Locale.ENGLISH);
    }
  }

  public enum State {
    STATIC, DYNAMIC, PARENT;

    public boolean isStatic() {
      return this == STATIC;
    }

    public boolean isDynamic() {
      return this == DYNAMIC;
    }

    @Override
    public String toString() {
      // DYNAMIC and PARENT both print as empty; only STATIC has a keyword.
      return this == STATIC ? "static" : "";
    }
  }

  /**
   * There is one slot per combination: 3 × 3 × 3 = 27.
   */
  private static final PhpModifier[] INSTANCES = new PhpModifier[Access.values().length * Abstractness.values().length * State.values().length];

  static {
    for (Access access : Access.values()) {
      for (Abstractness abstractness : Abstractness.values()) {
        for (State state : State.values()) {
          INSTANCES[index(access, abstractness, state)] = new PhpModifier(access, abstractness, state);
        }
      }
    }
  }

  /**
   * These constants must come after the static block. Static initializers run in text order, so
   * before the table is filled instance() would read a null slot.
   */
  public static final PhpModifier PUBLIC_FINAL_DYNAMIC = instance(Access.PUBLIC, Abstractness.FINAL, State.DYNAMIC);
  public static final PhpModifier PUBLIC_IMPLEMENTED_DYNAMIC = instance(Access.PUBLIC, Abstractness.IMPLEMENTED, State.DYNAMIC);
  public static final PhpModifier PUBLIC_IMPLEMENTED_STATIC = instance(Access.PUBLIC, Abstractness.IMPLEMENTED, State.STATIC);

  private final Access myAccess;
  private final Abstractness myAbstractness;
  private final State myState;

  private PhpModifier(Access access, Abstractness abstractness, State state) {
    myAccess = access;
    myAbstractness = abstractness;
    myState = state;
  }

  private static int index(Access access, Abstractness abstractness, State state) {
    // Mixed-radix index over the ordinals: PROTECTED, FINAL, PARENT gives (1*3+2)*3+2 = 17, and
    // PRIVATE, FINAL, PARENT gives 26, the last slot.
    return (access.ordinal() * Abstractness.values().length + abstractness.ordinal()) * State.values().length + state.ordinal();
  }

  @NotNull
  public static PhpModifier instance(@NotNull Access access, @NotNull Abstractness abstractness, @NotNull State state) {
    return INSTANCES[index(access, abstractness, state)];
  }

  @NotNull
  public Access getAccess() {
    return myAccess;
  }

  @NotNull
  public Abstractness getAbstractness() {
    return myAbstractness;
  }

  @NotNull
  public State getState() {
    return myState;
  }

  public boolean isPublic() {
    return myAccess.isPublic();
  }

  public boolean isProtected() {
    return myAccess.isProtected();
  }

  public boolean isPrivate() {
    return myAccess.isPrivate();
  }

  public boolean isAbstract() {
    return myAbstractness == Abstractness.ABSTRACT;
  }

  public boolean isFinal() {
    return myAbstractness == Abstractness.FINAL;
  }

  public boolean isStatic() {
    return myState == State.STATIC;
  }

  public boolean isDynamic() {
    return myState == State.DYNAMIC;
  }

  /** The modifiers as written before a member, e.g. "abstract public static". */
  @Override
  public String toString() {
    String abstractness = myAbstractness.toString();
    String state = myState.toString();
    // Empty parts add no space. PRIVATE, IMPLEMENTED, DYNAMIC gives "private", and PROTECTED,
    // FINAL, PARENT gives "final protected".
    return (abstractness.isEmpty() ? "" : abstractness + " ") + myAccess + (state.isEmpty() ? "" : " " + state);
  }
}
