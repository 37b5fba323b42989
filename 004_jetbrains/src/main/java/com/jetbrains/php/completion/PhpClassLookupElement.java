/*
 * Sets a class item's tail text and insert handler after the base constructor has filled in the
 * lookup string and FQN.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class item that can show its namespace beside the name.
 */
public class PhpClassLookupElement extends PhpLookupElement {
  public PhpClassLookupElement(@NotNull PhpClass phpClass, boolean showNamespace, @Nullable InsertHandler insertHandler) {
    super(phpClass);
    if (showNamespace) {
      // With showNamespace, the namespace name appears in parentheses after the class name;
      // without it, tailText stays null.
      tailText = " (" + phpClass.getNamespaceName() + ")";
    }
    handler = insertHandler;
  }
}
