/*
 * Tells the dead-code analysis which foreach-related methods of classes built on ArrayIterator,
 * Iterator or IteratorAggregate count as used implicitly. Class hashes 4, 8 and 32 stand for the
 * three roots. For hash 8, inferImplicitlyUsages applies the plain iterator rule. For 4 and 32 it
 * applies the broader ArrayObject rules from PhpCoreArrayAccessProvider.
 */
package com.jetbrains.php.lang.inspections.deadcode.coreDeclaration;

import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpCoreArrayTraversableProvider implements PhpCoreHandler {
  static final String ARRAY_ITERATOR = "ArrayIterator";
  static final String ITERATOR = "Iterator";
  static final String ITERATOR_AGGREGATE = "IteratorAggregate";
  static final int[] ALLOWED_REF_HASHES = new int[] {4, 8, 32};

  static final Set<String> ROOT_INTERFACES = ContainerUtil.newTroveSet(ARRAY_ITERATOR, ITERATOR, ITERATOR_AGGREGATE);
  /**
   * These are the Iterator methods plus getIterator. accepts and inferIteratorInterfaceUsages both
   * check method names against this set.
   */
  static final Set<String> FOREACH_METHODS = ContainerUtil.newTroveSet("current", "key", "next", "rewind", "valid", "getIterator");

  public boolean accepts(@NotNull final PhpPsiElement psiElement, @NotNull final PhpPsiElement context) {
    return getArrayForHash(psiElement, context) > 0;
  }

  public int getHash(@NotNull final PhpPsiElement psiElement, @NotNull PhpPsiElement context) {
    return getArrayForHash(psiElement, context);
  }

  public boolean inferImplicitlyUsages(final @NotNull PhpRefClass refClass, final @NotNull String methodName) {
    if (isAllowed(refClass, ALLOWED_REF_HASHES)) {
      // Hash 8 is tested first, so a class that also reports 4 or 32 gets only the foreach rule.
      if (refClass.isCoreInterfacesImplemented(8)) {
        return inferIteratorInterfaceUsages(methodName, refClass.getCoreMethodsReferencedFlag());
      }
      else if (refClass.isCoreInterfacesImplemented(4) || refClass.isCoreInterfacesImplemented(32)) {
        return inferArrayIteratorInterfaceUsages(methodName, refClass.getCoreMethodsReferencedFlag());
      }
    }

    return false;
  }

  public boolean acceptsClass(@NotNull final PhpRefClass refClass) {
    return ROOT_INTERFACES.contains(refClass.getName());
  }

  public int getClassHash(@NotNull final PhpRefClass refClass) {
    final String className = refClass.getName();
    // For example, "IteratorAggregate" yields 32, and any name other than the three roots yields
    // 0.
    return ARRAY_ITERATOR.equals(className) ? 4 : (ITERATOR.equals(className) ? 8 : (ITERATOR_AGGREGATE.equals(className) ? 32 : 0));
  }

  public boolean accepts(@NotNull final PhpRefClass refClass, @NotNull final PhpRefMethod refMethod) {
    // A method is accepted only when its class passes isAllowed and its name is a foreach method.
    // So offsetGet on an ArrayIterator is rejected here, even though inferImplicitlyUsages can
    // return true for it.
    return isAllowed(refClass, ALLOWED_REF_HASHES) && FOREACH_METHODS.contains(refMethod.getName());
  }

  public static boolean inferIteratorInterfaceUsages(@NotNull String methodName, int referencesHash) {
    // Every foreach method, getIterator included, is inferred as used from the single flag 4.
    // Names outside the set never are.
    return FOREACH_METHODS.contains(methodName) && PhpCoreHandler.isMethodUsed(referencesHash, 4);
  }

  public static boolean inferArrayIteratorInterfaceUsages(@NotNull String methodName, int referencesHash) {
    // Delegation goes one way only: inferArrayObjectInterfaceUsage calls
    // inferIteratorInterfaceUsages, not this method, so the two providers never call each other in
    // a loop.
    return PhpCoreArrayAccessProvider.inferArrayObjectInterfaceUsage(methodName, referencesHash);
  }

}
