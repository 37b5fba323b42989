/*
 * Tells the dead-code analysis which offset methods of classes that implement PHP's ArrayAccess or
 * ArrayObject count as used implicitly through array syntax. Class hashes 1 and 2 stand for the
 * two interfaces. inferImplicitlyUsages turns a class's referenced-core-methods flag into a used
 * or unused answer for each offset method. The static inference methods are shared with
 * PhpCoreArrayTraversableProvider, which hands its array-iterator classes to
 * inferArrayObjectInterfaceUsage here.
 */
package com.jetbrains.php.lang.inspections.deadcode.coreDeclaration;

import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpCoreArrayAccessProvider implements PhpCoreHandler {
  static final String ARRAY_ACCESS = "ArrayAccess";
  static final String ARRAY_OBJECT = "ArrayObject";
  static final Set<String> ROOT_INTERFACES = ContainerUtil.newTroveSet(ARRAY_ACCESS, ARRAY_OBJECT);
  /**
   * These are the same values getClassHash returns for the two root names, and they are passed to
   * isAllowed before any class-based check.
   */
  static final int[] ALLOWED_REF_HASHES = new int[] {1, 2};

  static final String ARRAY_EXISTS_OFFSET = "offsetExists";
  static final String ARRAY_GET_OFFSET = "offsetGet";
  static final String ARRAY_SET_OFFSET = "offsetSet";
  static final String ARRAY_UNSET_OFFSET = "offsetUnset";

  public boolean accepts(@NotNull final PhpPsiElement psiElement, @NotNull final PhpPsiElement context) {
    // An ArrayAccessExpression context takes its hash from the expression alone. Any other context
    // is hashed together with psiElement. Either way, a hash of zero means no match.
    return context instanceof ArrayAccessExpression ? getArrayAccessHash((ArrayAccessExpression) context) > 0 : getArrayExistsHash(context, psiElement) > 0;
  }

  public int getHash(@NotNull final PhpPsiElement psiElement, @NotNull final PhpPsiElement context) {
    return context instanceof ArrayAccessExpression ? getArrayAccessHash((ArrayAccessExpression) context) : getArrayExistsHash(context, psiElement);
  }


  public boolean inferImplicitlyUsages(final @NotNull PhpRefClass refClass, final @NotNull String methodName) {
    if (isAllowed(refClass, ALLOWED_REF_HASHES)) {
      // Hash 1 is tested first, so a class that reports both 1 and 2 follows only the narrower
      // ArrayAccess rules.
      if (refClass.isCoreInterfacesImplemented(1)) {
        return inferArrayAccessInterfaceUsage(methodName, refClass.getCoreMethodsReferencedFlag());
      }
      else if (refClass.isCoreInterfacesImplemented(2)) {
        return inferArrayObjectInterfaceUsage(methodName, refClass.getCoreMethodsReferencedFlag());
      }
    }

    return false;
  }

  public boolean acceptsClass(@NotNull final PhpRefClass refClass) {
    return ROOT_INTERFACES.contains(refClass.getName());
  }

  public int getClassHash(@NotNull final PhpRefClass refClass) {
    String className = refClass.getName();

    // For example, "ArrayObject" yields 2, and any name other than the two roots yields 0.
    return ARRAY_ACCESS.equals(className) ? 1 : (ARRAY_OBJECT.equals(className) ? 2 : 0);
  }

  public boolean accepts(@NotNull final PhpRefClass refClass, @NotNull final PhpRefMethod refMethod) {
    if (isAllowed(refClass, ALLOWED_REF_HASHES)) {
      final String methodName = refMethod.getName();
      // Only the four offset methods are accepted, and only for a class that passes isAllowed.
      return ARRAY_EXISTS_OFFSET.equals(methodName) || ARRAY_UNSET_OFFSET.equals(methodName) ||
             ARRAY_SET_OFFSET.equals(methodName) || ARRAY_GET_OFFSET.equals(methodName);
    }

    return false;
  }

  /**
   * Each offset method is tied to fixed flag values. For example, if isMethodUsed reports only
   * flag 128, offsetSet and offsetUnset are inferred as used, while offsetGet and offsetExists are
   * not. Any other method name gives false.
   */
  public static boolean inferArrayAccessInterfaceUsage(@NotNull String methodName, int referencesHash) {
    if (ARRAY_EXISTS_OFFSET.equals(methodName)) {
      return PhpCoreHandler.isMethodUsed(referencesHash, 64);
    }
    else if (ARRAY_GET_OFFSET.equals(methodName)) {
      // offsetGet shares flag 64 with offsetExists and also accepts flag 2.
      return PhpCoreHandler.isMethodUsed(referencesHash, 64)
             || PhpCoreHandler.isMethodUsed(referencesHash, 2);
    }
    else if (ARRAY_SET_OFFSET.equals(methodName)) {
      return PhpCoreHandler.isMethodUsed(referencesHash, 1) || PhpCoreHandler.isMethodUsed(referencesHash, 128);
    }
    else if (ARRAY_UNSET_OFFSET.equals(methodName)) {
      return PhpCoreHandler.isMethodUsed(referencesHash, 128);
    }

    return false;
  }

  public static boolean inferArrayObjectInterfaceUsage(@NotNull String methodName, int referencesHash) {
    // ArrayObject joins three rule sets: array access, the foreach rule under flag 4, and the
    // countable rules. A method counts as used if any one of them holds.
    return inferArrayAccessInterfaceUsage(methodName, referencesHash) ||
           PhpCoreArrayTraversableProvider.inferIteratorInterfaceUsages(methodName, referencesHash) ||
           PhpCoreReferenceHashProvider.inferCountableHashUsages(methodName, referencesHash);
  }

}
