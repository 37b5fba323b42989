/*
 * Marks a class member as implicitly used when it overrides or implements a super member and sits
 * in a concrete, non-abstract context. Interface, trait and abstract members are excluded. The
 * override test runs once per member and is cached until the next PSI modification. Reads and
 * writes are never reported as implicit.
 */
package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpOverridesImplicitlyUsagesProvider implements ImplicitUsageProvider {
  @NotNull
  private static final Key<CachedValue<Boolean>> CACHED_OVERRIDES_USAGE_KEY = Key.create("php.unused.local.symbol.reference.overrides.key");

  @Override
  public boolean isImplicitUsage(@Nullable PsiElement element) {
    if (element instanceof PhpClassMember) {
      PhpClassMember method = (PhpClassMember)element;
      // Members without a containing class are never treated as implicitly used.
      PhpClass phpClass = method.getContainingClass();
      return phpClass != null &&
             !phpClass.isInterface() &&
             !phpClass.isTrait() &&
             !method.getModifier().isAbstract() &&
             checkMember(method);
    }
    return false;
  }

  @Override
  public boolean isImplicitRead(PsiElement element) {
    return false;
  }

  @Override
  public boolean isImplicitWrite(PsiElement element) {
    return false;
  }

  public boolean checkMember(@NotNull PhpClassMember method) {
    // The result is stored on the member under its own key. It is recomputed after any change
    // tracked by the global PSI modification count.
    return CachedValuesManager.getCachedValue(method, CACHED_OVERRIDES_USAGE_KEY, () ->
      CachedValueProvider.Result.create(isOverrides(method), PsiModificationTracker.MODIFICATION_COUNT));
  }

  private static boolean isOverrides(@NotNull PhpClassMember member) {
    Ref<Boolean> implementsSuperMembers = new Ref<>(false);
    // Stops at the first super member found by returning false, because one match is enough to set
    // the flag.
    PhpClassHierarchyUtils.processSuperMembers(member, (classMember, subClass, baseClass) -> {
      implementsSuperMembers.set(true);
      return false;
    });
    return implementsSuperMembers.get();
  }
}
