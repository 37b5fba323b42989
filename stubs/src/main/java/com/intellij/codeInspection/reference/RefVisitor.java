// Stand-in for the host platform's RefVisitor: only the members this code base calls.
package com.intellij.codeInspection.reference;

public class RefVisitor {
  public void visitElement(@org.jetbrains.annotations.NotNull RefEntity elem) {
  }

  public void visitFile(@org.jetbrains.annotations.NotNull RefFile file) {
    visitElement(file);
  }
}
