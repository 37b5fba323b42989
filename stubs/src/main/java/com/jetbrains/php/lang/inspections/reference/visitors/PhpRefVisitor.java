// Stand-in for the PHP plug-in's PhpRefVisitor: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.visitors;

import com.intellij.codeInspection.reference.RefVisitor;
import com.jetbrains.php.lang.inspections.reference.elements.*;
import org.jetbrains.annotations.NotNull;

public class PhpRefVisitor extends RefVisitor {
  /** Visits the element, when there is one. */
  public void apply(@org.jetbrains.annotations.Nullable com.intellij.codeInspection.reference.RefEntity entity) {
    if (entity != null) entity.accept(this);
  }

  public void visitRefClass(@NotNull PhpRefClass refClass) {
    visitElement(refClass);
  }

  public void visitRefMember(@NotNull PhpRefClassMember refClassMember) {
    visitElement(refClassMember);
  }

  public void visitRefMethod(@NotNull PhpRefMethod refMethod) {
    visitRefMember(refMethod);
  }

  public void visitRefField(@NotNull PhpRefField refField) {
    visitRefMember(refField);
  }

  public void visitRefFunction(@NotNull PhpRefFunction refFunction) {
    visitElement(refFunction);
  }

  public void visitRefConstant(@NotNull PhpRefConstant refConstant) {
    visitElement(refConstant);
  }

  public void visitRefNamespace(@NotNull PhpRefNamespaceImpl refNamespace) {
    visitElement(refNamespace);
  }

  public void visitRefFile(@NotNull PhpRefFileImpl refFile) {
    visitElement(refFile);
  }
}
