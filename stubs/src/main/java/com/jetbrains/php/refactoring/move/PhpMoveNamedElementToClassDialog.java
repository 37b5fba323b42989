// Stand-in for the PHP plug-in's PhpMoveNamedElementToClassDialog: only the members this code base calls.
package com.jetbrains.php.refactoring.move;

import com.intellij.openapi.ui.ValidationInfo;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.function.Predicate;

import javax.swing.JComponent;

public class PhpMoveNamedElementToClassDialog<T extends PhpNamedElement> {
  protected final T myNamedElement;
  protected final ClassChooser myChooser = new ClassChooser();

  protected PhpMoveNamedElementToClassDialog(T namedElement, String title, String labelText, Predicate<PhpClass> classFilter) {
    myNamedElement = namedElement;
  }

  protected ValidationInfo doValidate() {
    return null;
  }

  protected String getHelpId() {
    return null;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public PhpClass getTargetClass() {
    return null;
  }

  /**
   * Always false here, as if cancelled; the plug-in shows the dialog and returns the user's
   * answer.
   */
  public boolean showAndGet() {
    return false;
  }

  public static class ClassChooser {
    public String getClassText() {
      return "";
    }
  }
}
