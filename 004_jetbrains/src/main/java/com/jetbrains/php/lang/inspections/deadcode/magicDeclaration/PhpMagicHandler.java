/*
 * Extension contract for handlers of one group of magic methods. The three getReferencedHash
 * overloads map a usage site, a declaration or a name to bit flags from PhpMagicContext, and the
 * two accept overloads pick the handler by name or by usage site. PROVIDERS is the array of
 * registered extensions, read once when the interface is initialized. The default methods treat a
 * method as used when its bit is set on the owner class or on any of its subclasses.
 */
package com.jetbrains.php.lang.inspections.deadcode.magicDeclaration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpMagicHandler {
  @NotNull
  ExtensionPointName<PhpMagicHandler> EP_NAME = ExtensionPointName.create("com.jetbrains.php.magicMethodProvider");
  @NotNull
  PhpMagicHandler[] PROVIDERS = EP_NAME.getExtensions();

  int getReferencedHash(@Nullable PhpExpression classReference, @Nullable PhpPsiElement referenceContext, boolean isForWrite, boolean isForRead);

  int getReferencedHash(@NotNull PhpRefMethod methodDeclaration);

  int getReferencedHash(@NotNull String name);

  /**
   * Returns true if any class in getSubClasses has one of the bits set; an empty set gives false.
   */
  default boolean isSubClassesReferenced(@NotNull PhpRefClass refElement, int staticMethodDeclaration) {
    Set<PhpRefClass> subClasses = refElement.getSubClasses();
    return subClasses.stream().anyMatch(subClass -> subClass.isMagicMethodReferenced(staticMethodDeclaration));
  }

  /**
   * A magic method counts as used when its owner class has the bit, or when a subclass does, since
   * a subclass that inherits the method can trigger it.
   */
  default boolean isReferencedByMagic(@NotNull PhpRefMethod refElement, int staticMethodDeclaration) {
    PhpRefClass refClass = refElement.getOwnerClass();
    boolean classReferenced = refClass.isMagicMethodReferenced(staticMethodDeclaration);
    return classReferenced || isSubClassesReferenced(refClass, staticMethodDeclaration);
  }

  boolean accept(@NotNull String magicMethodName);

  boolean accept(@Nullable PhpPsiElement magicMethodContext, @Nullable PhpExpression phpExpression,
                 @Nullable Collection<PhpRefMethod> functionDeclarations);
}
