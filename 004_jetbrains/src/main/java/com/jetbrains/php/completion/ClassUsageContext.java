package com.jetbrains.php.completion;

/**
 * Where a class name is completed: after "new", in extends or implements, after instanceof, in a
 * trait use, before "::" (static) or anywhere else (generic).
 */
public class ClassUsageContext {
  public static final ClassUsageContext STATIC = new ClassUsageContext(true);

  private final boolean myStatic;
  private boolean myInNew;
  private boolean myInExtends;
  private boolean myInImplements;
  private boolean myInInstanceof;
  private boolean myInClassUse;

  public ClassUsageContext(boolean isStatic) {
    myStatic = isStatic;
  }

  public boolean isStatic() {
    return myStatic;
  }

  /**
   * No particular place: any class may be named.
   */
  public boolean isGeneric() {
    return !myStatic && !myInNew && !myInExtends && !myInImplements && !myInInstanceof && !myInClassUse;
  }

  public boolean isInNew() {
    return myInNew;
  }

  public boolean isInExtends() {
    return myInExtends;
  }

  public boolean isInImplements() {
    return myInImplements;
  }

  public boolean isInInstanceof() {
    return myInInstanceof;
  }

  public boolean isInClassUse() {
    return myInClassUse;
  }

  public void setInClassUse(boolean inClassUse) {
    myInClassUse = inClassUse;
  }
}
