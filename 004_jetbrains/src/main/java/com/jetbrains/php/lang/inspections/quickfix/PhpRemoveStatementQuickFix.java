/*
 * Supplies PhpRemoveAllStatementsQuickFix with a one-element list: getElementsToRemove wraps
 * whatever getElementToRemove finds, or returns null when nothing matches. REMOVE_USE specializes
 * the search for use statements, widening it to the whole braced group when the matched use is
 * that group's only entry; the comma token type given to it is forwarded to the superclass.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Deletes statement that matches the given {@link Condition}.
 * The condition matching starts in the problem highlighting element and
 * goes upward until the condition matches.
 */
public class PhpRemoveStatementQuickFix extends PhpRemoveAllStatementsQuickFix {
    /**
     * For a braced use group holding just one use, the enclosing braces element is returned in
     * place of that use, so the whole group is deleted.
     */
    public static final PhpRemoveStatementQuickFix REMOVE_USE = new PhpRemoveStatementQuickFix(
            "use statement", PhpUse.INSTANCEOF, PhpTokenTypes.opCOMMA) {
        @Nullable
        @Override
        protected PsiElement getElementToRemove(@Nullable PsiElement element) {
            PsiElement elementToRemove = super.getElementToRemove(element);
            if (elementToRemove != null) {
                // The braces are searched from the original problem element, not from the matched
                // use.
                PsiElement useBrace = PhpPsiUtil.getParentByCondition(element, false, PhpUseImpl.USE_BRACES_CONDITION);
                if (useBrace != null) {
                    List<PsiElement> nestedUses = PhpPsiUtil.getChildren(useBrace, PhpUse.INSTANCEOF);
                    // With two or more uses inside the braces, only the matched use is removed.
                    if (nestedUses.size() == 1) {
                        return useBrace;
                    }
                }
            }
            return elementToRemove;
        }
    };

    protected final Condition<PsiElement> condition;

    public PhpRemoveStatementQuickFix(String name, Condition<PsiElement> condition, @Nullable IElementType delivery) {
        super(name, delivery);
        this.condition = condition;
    }

    public PhpRemoveStatementQuickFix(String name, Condition<PsiElement> condition) {
        this(name, condition, null);
    }

    @Nullable
    protected PsiElement getElementToRemove(@Nullable PsiElement element) {
        if (element == null) {
            return null;
        }

        // Returns null when no element up the chain matches, which makes getElementsToRemove
        // return null as well.
        return PhpPsiUtil.getParentByCondition(element, false, condition);
    }

    @Override
    @Nullable
    protected List<PsiElement> getElementsToRemove(@Nullable PsiElement element) {
        PsiElement conditionElement = getElementToRemove(element);
        return conditionElement == null ? null : ContainerUtil.newSmartList(conditionElement);
    }
}
