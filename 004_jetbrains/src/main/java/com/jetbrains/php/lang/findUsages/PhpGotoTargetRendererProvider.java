/*
 * Renders PHP named elements in the list of targets offered when a navigation has several
 * candidates. The provider returns a renderer only for PhpNamedElement, passing along whether the
 * candidates have different names. The renderer uses that flag to decide whether to append a
 * method's own name after its class name. Each row shows the element's label followed by its
 * namespace.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.codeInsight.navigation.GotoTargetHandler;
import com.intellij.codeInsight.navigation.GotoTargetRendererProvider;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;

public class PhpGotoTargetRendererProvider implements GotoTargetRendererProvider {
  public PsiElementListCellRenderer getRenderer(@NotNull final PsiElement element, @NotNull final GotoTargetHandler.GotoData gotoData) {
    // For any element that is not a PhpNamedElement, no renderer is offered.
    if( element instanceof PhpNamedElement)
      return new PhpNamedElementPsiElementListCellRenderer(gotoData.hasDifferentNames());

    return null;
  }

  public static class PhpNamedElementPsiElementListCellRenderer extends PsiElementListCellRenderer<PhpNamedElement> {
    private final boolean myShowMethodNames;

    public PhpNamedElementPsiElementListCellRenderer(boolean showMethodNames) {
      myShowMethodNames = showMethodNames;
    }

    @Override
    public String getElementText(PhpNamedElement element) {
      final StringBuilder buffer = new StringBuilder();
      // A class member is shown by its class name, with ".name" added only for methods and only
      // when the targets' names differ. For example, method foo in class A gives "A.foo" when
      // names differ, and just "A" otherwise. A member without a containing class shows its FQN.
      if( element instanceof PhpClassMember ) {
        final PhpClass aClass = ((PhpClassMember) element).getContainingClass();
        if (aClass != null) {
          buffer.append(aClass.getName());
          if(myShowMethodNames && element instanceof Method) {
            buffer.append(".");
            buffer.append(element.getName());
          }
        } else {
          buffer.append( element.getFQN() );
        }
      } else {
        buffer.append(element.getName());
      }
      
      // Three spaces separate the label from the namespace, whose trailing backslash is trimmed.
      // For example, "\App\" becomes "\App".
      buffer.append("   ").append( StringUtil.trimEnd( element.getNamespaceName(), "\\"));
      return buffer.toString();
    }

    @Override
    public String getContainerText(final PhpNamedElement element, final String name) {
      // No container text is shown, since the namespace is already part of the element text.
      return null;
    }

    protected int getIconFlags() {
      return 0;
    }
  }
}
