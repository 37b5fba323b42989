package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands each declaration it visits (class, field, method, constant, function) to the consumer: the
 * declaration is the element to search for, its name identifier the element to report.
 */
public class PhpUnusedSymbolsFilterVisitor extends PhpElementVisitor {
  @NotNull private final BiConsumer<PsiElement, PsiElement> myConsumer;

  public PhpUnusedSymbolsFilterVisitor(@NotNull BiConsumer<PsiElement, PsiElement> consumer) {
    myConsumer = consumer;
  }

  private void consume(@NotNull PhpNamedElement declaration) {
    myConsumer.accept(declaration, declaration.getNameIdentifier());
  }

  @Override
  public void visitPhpClass(PhpClass clazz) {
    consume(clazz);
  }

  @Override
  public void visitPhpField(Field field) {
    consume(field);
  }

  @Override
  public void visitPhpMethod(Method method) {
    consume(method);
  }

  @Override
  public void visitPhpConstant(Constant constant) {
    consume(constant);
  }

  @Override
  public void visitPhpFunction(Function function) {
    consume(function);
  }

  /** The field that stands for the same property elsewhere: none is known to this code. */
  @Nullable
  public static Field getMirror(@NotNull Field field) {
    return null;
  }
}
