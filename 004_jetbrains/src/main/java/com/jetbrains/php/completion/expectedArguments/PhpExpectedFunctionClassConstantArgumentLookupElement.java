/*
 * Completion item for an expected argument that is a class constant Field. When the caret is
 * already inside a class constant reference, the lookup string is narrowed to the bare constant
 * name. The tail text names the declaring class, and each insertion is reported as a
 * class-constant expected argument.
 */
package com.jetbrains.php.completion.expectedArguments;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.jetbrains.php.completion.PhpClassStaticMemberLookupElement;
import com.jetbrains.php.completion.statistics.PhpCompletionUsageCollector;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;

public class PhpExpectedFunctionClassConstantArgumentLookupElement extends PhpClassStaticMemberLookupElement implements PhpExpectedFunctionArgumentLookupElement {
  private final int myOrder;
  private final boolean myInsideClassConstantReference;

  public PhpExpectedFunctionClassConstantArgumentLookupElement(Field element, int order, boolean insideClassConstantReference) {
    super(element);
    this.myOrder = order;
    this.myInsideClassConstantReference = insideClassConstantReference;
    // Runs after both fields are assigned, because any call to this override made while the
    // superclass constructor runs would still see myInsideClassConstantReference as false.
    this.updatePresentation(element);
  }

  protected void updatePresentation(PhpNamedElement myNamedElement) {
    super.updatePresentation(myNamedElement);
    // Inside an existing class constant reference only the constant name is inserted
    if (this.myInsideClassConstantReference) {
      this.lookupString = myNamedElement.getName();
    }

  }

  public void renderElement(LookupElementPresentation presentation) {
    super.renderElement(presentation);
    PhpNamedElement namedElement = this.getNamedElement();
    if (namedElement instanceof Field) {
      PhpClass containingClass = ((Field)namedElement).getContainingClass();
      if (containingClass != null) {
        // Appends the class name in brackets to the inherited tail text, e.g. a constant of class
        // Foo gets " [Foo]" added; nothing is appended when the containing class is null.
        presentation.setTailText(this.tailText + String.format(" [%s]", containingClass.getName()), true);
      }
    }

    presentation.setItemTextBold(true);
  }

  /**
   * Order comes from the expected argument passed to the factory in
   * PhpExpectedFunctionArgumentLookupElement.create.
   */
  public int getOrder() {
    return this.myOrder;
  }

  public void handleInsert(@NotNull InsertionContext context) {
    super.handleInsert(context);
    PhpCompletionUsageCollector.triggerInsertClassConstantExpectedArgument(this.getProject());
  }
}
