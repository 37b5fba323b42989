/*
 * Graph node for a Constant, made by PhpRefManagerImpl.createRefElement. Where member nodes pass
 * their short name to the base, it passes the constant's FQN. PHP visitors get their own callback.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.openapi.application.ApplicationManager;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.elements.Constant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reference node for a constant declared outside a class; it carries the constant's full name, as functions do. */
public class PhpRefConstantImpl extends PhpRefElementImpl implements PhpRefConstant {
  public PhpRefConstantImpl(@NotNull Constant constant, @NotNull RefManager manager) {
    super(constant.getFQN(), constant, manager);
  }

  @Override
  @Nullable
  public Constant getPhpElement() {
    return getPhpElement(Constant.class);
  }

  @Override
  public void accept(@NotNull RefVisitor visitor) {
    if (visitor instanceof PhpRefVisitor) {
      // The PHP visitor reads the PSI, so its call runs inside a read action. Other visitors take
      // the base class's generic path.
      ApplicationManager.getApplication().runReadAction(() -> ((PhpRefVisitor)visitor).visitRefConstant(this));
    }
    else {
      super.accept(visitor);
    }
  }
}
