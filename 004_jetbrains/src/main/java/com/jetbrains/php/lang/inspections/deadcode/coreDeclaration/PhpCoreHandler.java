package com.jetbrains.php.lang.inspections.deadcode.coreDeclaration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUnset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A core PHP interface (ArrayAccess, Iterator, ...) whose methods PHP calls implicitly. Class hashes
 * mark which core interfaces a class implements; method hashes mark which implicit calls were seen:
 * 1 write, 2 read, 64 isset, 128 unset of an offset, 4 iteration.
 */
public interface PhpCoreHandler {
  ExtensionPointName<PhpCoreHandler> EP_NAME = ExtensionPointName.create("com.jetbrains.php.coreDeclarationProvider");

  int OFFSET_SET = 1;
  int OFFSET_GET = 2;
  int ITERATION = 4;
  int OFFSET_EXISTS = 64;
  int OFFSET_UNSET = 128;

  boolean accepts(@NotNull PhpPsiElement psiElement, @NotNull PhpPsiElement context);

  int getHash(@NotNull PhpPsiElement psiElement, @NotNull PhpPsiElement context);

  boolean inferImplicitlyUsages(@NotNull PhpRefClass refClass, @NotNull String methodName);

  boolean acceptsClass(@NotNull PhpRefClass refClass);

  int getClassHash(@NotNull PhpRefClass refClass);

  boolean accepts(@NotNull PhpRefClass refClass, @NotNull PhpRefMethod refMethod);

  static boolean isMethodUsed(int referencesHash, int methodHash) {
    return (referencesHash & methodHash) > 0;
  }

  /** The hashes of every core interface that the class itself is. */
  static int getCoreDeclarationHash(@NotNull PhpRefClass refClass) {
    int hash = 0;
    for (PhpCoreHandler handler : EP_NAME.getExtensionList()) {
      if (handler.acceptsClass(refClass)) {
        hash |= handler.getClassHash(refClass);
      }
    }
    return hash;
  }

  @Nullable
  static PhpCoreHandler getCoreDeclarationProvider(@NotNull PhpRefClass refClass, @NotNull PhpRefMethod refMethod) {
    for (PhpCoreHandler handler : EP_NAME.getExtensionList()) {
      if (handler.accepts(refClass, refMethod)) {
        return handler;
      }
    }
    return null;
  }

  default boolean isAllowed(@NotNull PhpRefClass refClass, int[] allowedHashes) {
    for (int hash : allowedHashes) {
      if (refClass.isCoreInterfacesImplemented(hash)) {
        return true;
      }
    }
    return false;
  }

  /** How an offset expression is used: written, unset, tested or otherwise read. */
  default int getArrayAccessHash(@NotNull ArrayAccessExpression expression) {
    PsiElement parent = expression.getParent();
    if (parent instanceof AssignmentExpression && ((AssignmentExpression)parent).getVariable() == expression) return OFFSET_SET;
    if (parent instanceof PhpUnset) return OFFSET_UNSET;
    if (parent instanceof PhpIsset || parent instanceof PhpEmpty) return OFFSET_EXISTS;
    return OFFSET_GET;
  }

  /** An isset() or empty() around the element tests an offset. */
  default int getArrayExistsHash(@NotNull PhpPsiElement context, @NotNull PhpPsiElement psiElement) {
    return context instanceof PhpIsset || context instanceof PhpEmpty ? OFFSET_EXISTS : 0;
  }

  /** A foreach over the element iterates it. */
  default int getArrayForHash(@NotNull PhpPsiElement psiElement, @NotNull PhpPsiElement context) {
    return context instanceof ForeachStatement && ((ForeachStatement)context).getArray() == psiElement ? ITERATION : 0;
  }
}
