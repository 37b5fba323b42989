/*
 * Singleton PSI predicate that holds only for elements that are PHP Try statements.
 */
package com.jetbrains.php.lang.inspections.quickfix

import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.jetbrains.php.lang.psi.elements.Try

internal object PhpDeleteCatchClauseTryCondition: Condition<PsiElement> {
    override fun value(t: PsiElement?): Boolean {
        // A null argument fails the is-check, so the result is false.
        return t is Try
    }
}
