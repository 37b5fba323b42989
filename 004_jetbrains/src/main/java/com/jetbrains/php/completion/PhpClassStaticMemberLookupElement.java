/*
 * The base constructor calls the overridden updatePresentation, so the qualified lookup string is
 * set before this constructor's body picks the insert handler.
 */
package com.jetbrains.php.completion;

import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * A static member offered with its class: "Foo::bar", "Foo::$field" or "Foo::CONSTANT".
 */
public class PhpClassStaticMemberLookupElement extends PhpLookupElement {
  public PhpClassStaticMemberLookupElement(@NotNull PhpClassMember member) {
    super(member);
    handler = PhpVariantsUtil.getInsertHandler(member);
  }

  @Override
  protected void updatePresentation(PhpNamedElement myNamedElement) {
    super.updatePresentation(myNamedElement);
    PhpClass containingClass = ((PhpClassMember)myNamedElement).getContainingClass();
    // A member outside any class keeps the plain name that the base class set.
    if (containingClass != null) {
      // Only a non-constant field gets the "$": in class Foo, field bar gives "Foo::$bar",
      // constant BAR gives "Foo::BAR" and method baz gives "Foo::baz".
      boolean variable = myNamedElement instanceof Field && !((Field)myNamedElement).isConstant();
      lookupString = containingClass.getName() + "::" + (variable ? "$" : "") + myNamedElement.getName();
    }
  }
}
