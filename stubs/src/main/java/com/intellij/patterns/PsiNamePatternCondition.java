// Stand-in for the host platform's PsiNamePatternCondition: only the members this code base calls.
package com.intellij.patterns;

public class PsiNamePatternCondition<T> {
}
