// Stand-in for the host platform's PsiNamePatternCondition: only the members this code base calls.
package com.intellij.patterns;

public class PsiNamePatternCondition<T> extends PatternCondition<T> {
  private final ElementPattern<String> myNamePattern;

  public PsiNamePatternCondition(String methodName, ElementPattern<String> namePattern) {
    super(methodName);
    myNamePattern = namePattern;
  }

  public String getPropertyValue(@org.jetbrains.annotations.NotNull Object o) {
    return o instanceof com.intellij.psi.PsiNamedElement ? ((com.intellij.psi.PsiNamedElement)o).getName() : null;
  }

  @Override
  public boolean accepts(@org.jetbrains.annotations.NotNull T t, com.intellij.util.ProcessingContext context) {
    return myNamePattern.accepts(getPropertyValue(t), context);
  }
}
