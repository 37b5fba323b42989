/*
 * Treats a PHP class or class member as implicitly used when its class is a runnable PHPUnit test
 * class. The test-class check is cached on each class and invalidated on any PSI modification.
 * Reads and writes are never reported as implicit.
 */
package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.phpunit.PhpUnitUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnitImplicitlyUsagesProvider implements ImplicitUsageProvider {
  @NotNull
  private static final Key<CachedValue<Boolean>> CACHED_PHPUNIT_USAGE_KEY = Key.create("php.unused.local.symbol.reference.phpunit.key");

  @Override
  public boolean isImplicitUsage(@Nullable PsiElement element) {
    // Only classes and class members are considered; anything else returns false.
    if (!(element instanceof PhpClassMember || element instanceof PhpClass)) {
      return false;
    }
    // Finds the PhpClass around the element through PhpPsiUtil with the PhpClass.INSTANCEOF
    // condition. A null result is handled by checkClass.
    PhpClass phpClass = (PhpClass)PhpPsiUtil.getParentByCondition(element, false, PhpClass.INSTANCEOF);
    return checkClass(phpClass);
  }

  @Override
  public boolean isImplicitRead(PsiElement element) {
    return false;
  }

  @Override
  public boolean isImplicitWrite(PsiElement element) {
    return false;
  }
  public boolean checkClass(@Nullable PhpClass phpClass) {
    // A null class returns false without touching the cache. Otherwise the runnable-test check is
    // cached under its own key and recomputed after the global modification count changes.
    return phpClass != null && CachedValuesManager.getCachedValue(phpClass, CACHED_PHPUNIT_USAGE_KEY, () -> {
      return CachedValueProvider.Result.create(PhpUnitUtil.isRunnableTestClass(phpClass), PsiModificationTracker.MODIFICATION_COUNT);
    });
  }

}
