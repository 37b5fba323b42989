/*
 * Holds the facts that member completion gathers about one reference: the access state fixed at
 * construction, plus scope, classes, flags and trait users filled in afterwards through setters.
 * Nothing here is computed except isTestClass, which reads the access-filter class, so
 * setClassForAccessFilter must run before that check means anything. Until a setter runs, each
 * reference field is null, each flag is false and the trait users are empty.
 */
package com.jetbrains.php.completion;

import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.phpunit.PhpUnitUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a member is completed: the access state of the reference, the scope it is written in, the
 * class whose members are offered and the class whose visibility applies.
 */
public class UsageContext {
  /**
   * Fixed at construction; it is the only field without a setter.
   */
  @NotNull private final PhpModifier.State myState;
  @Nullable private PhpModifier.State myScope;
  @Nullable private PhpClass myTargetObjectClass;
  @Nullable private PhpClass myClassForAccessFilter;
  private boolean myHavePredecessorClassReference;
  private boolean myThis;
  private boolean myStaticOrSelfKeyword;
  /**
   * Starts as an empty set rather than null, so callers can iterate it before setTraitUsers runs;
   * the setter keeps the collection passed in, not a copy.
   */
  @NotNull private Collection<PhpClass> myTraitUsers = Collections.emptySet();

  public UsageContext(@NotNull PhpModifier.State state) {
    myState = state;
  }

  @NotNull
  public PhpModifier.State getState() {
    return myState;
  }

  @Nullable
  public PhpModifier.State getScope() {
    return myScope;
  }

  public void setScope(@Nullable PhpModifier.State scope) {
    myScope = scope;
  }

  @Nullable
  public PhpClass getTargetObjectClass() {
    return myTargetObjectClass;
  }

  public void setTargetObjectClass(@Nullable PhpClass targetObjectClass) {
    myTargetObjectClass = targetObjectClass;
  }

  @Nullable
  public PhpClass getClassForAccessFilter() {
    return myClassForAccessFilter;
  }

  public void setClassForAccessFilter(@Nullable PhpClass classForAccessFilter) {
    myClassForAccessFilter = classForAccessFilter;
  }

  public boolean havePredecessorClassReference() {
    return myHavePredecessorClassReference;
  }

  public void setHavePredecessorClassReference(boolean havePredecessorClassReference) {
    myHavePredecessorClassReference = havePredecessorClassReference;
  }

  public boolean isThis() {
    return myThis;
  }

  public void setThis(boolean isThis) {
    myThis = isThis;
  }

  public boolean isStaticOrSelfKeyword() {
    return myStaticOrSelfKeyword;
  }

  public void setStaticOrSelfKeyword(boolean staticOrSelfKeyword) {
    myStaticOrSelfKeyword = staticOrSelfKeyword;
  }

  @NotNull
  public Collection<PhpClass> getTraitUsers() {
    return myTraitUsers;
  }

  public void setTraitUsers(@NotNull Collection<PhpClass> traitUsers) {
    myTraitUsers = traitUsers;
  }

  /**
   * A test class may reach its own static or private methods through $this, static or self.
   */
  public boolean isTestClass() {
    // Without an access-filter class this yields false without consulting PhpUnitUtil.
    return myClassForAccessFilter != null && PhpUnitUtil.isTestClass(myClassForAccessFilter, false);
  }
}
