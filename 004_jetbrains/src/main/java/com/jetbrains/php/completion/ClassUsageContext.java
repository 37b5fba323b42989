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

  public void setInNew(boolean inNew) {
    myInNew = inNew;
  }

  public boolean isInExtends() {
    return myInExtends;
  }

  public void setInExtends(boolean inExtends) {
    myInExtends = inExtends;
  }

  public boolean isInImplements() {
    return myInImplements;
  }

  public void setInImplements(boolean inImplements) {
    myInImplements = inImplements;
  }

  public boolean isInInstanceof() {
    return myInInstanceof;
  }

  public void setInInstanceof(boolean inInstanceof) {
    myInInstanceof = inInstanceof;
  }

  public boolean isInClassUse() {
    return myInClassUse;
  }

  public void setInClassUse(boolean inClassUse) {
    myInClassUse = inClassUse;
  }
}
