// Stand-in for the host platform's PsiElementPattern: only the members this code base calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.function.BiPredicate;

public class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final BiPredicate<T, ProcessingContext> myCondition;

  PsiElementPattern(Class<T> aClass, BiPredicate<T, ProcessingContext> condition) {
    myClass = aClass;
    myCondition = condition;
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    return myClass.isInstance(o) && myCondition.test(myClass.cast(o), context);
  }

  /**
   * Each added condition is folded into one predicate, and the debug names of `with` conditions
   * are dropped, so this stub's patterns print only the default object text, unlike the platform's
   * patterns, whose `toString` lists their conditions.
   */
  @SuppressWarnings("unchecked")
  private Self and(BiPredicate<T, ProcessingContext> condition) {
    return (Self)new Capture<>(myClass, myCondition.and(condition));
  }

  public Self with(PatternCondition<? super T> condition) {
    return and((t, context) -> condition.accepts(t, context));
  }

  public Self withParent(Class<? extends PsiElement> aClass) {
    return withSuperParent(1, aClass);
  }

  public Self withParent(ElementPattern<? extends PsiElement> pattern) {
    return withSuperParent(1, pattern);
  }

  public Self withSuperParent(int level, Class<? extends PsiElement> aClass) {
    return withSuperParent(level, psiOf(aClass));
  }

  public Self withSuperParent(int level, ElementPattern<? extends PsiElement> pattern) {
    return and((t, context) -> {
      PsiElement element = t;
      for (int i = 0; i < level && element != null; i++) {
        element = element.getParent();
      }
      return element != null && pattern.accepts(element, context);
    });
  }

  private static ElementPattern<PsiElement> psiOf(Class<? extends PsiElement> aClass) {
    return (o, context) -> aClass.isInstance(o);
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    Capture(Class<T> aClass) {
      this(aClass, (t, context) -> true);
    }

    Capture(Class<T> aClass, BiPredicate<T, ProcessingContext> condition) {
      super(aClass, condition);
    }
  }
}
