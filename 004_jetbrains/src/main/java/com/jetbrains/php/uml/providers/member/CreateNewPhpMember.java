/*
 * Base action for creating a new member inside a PHP diagram node, passing no description upward.
 */
package com.jetbrains.php.uml.providers.member;

import com.intellij.diagram.actions.DiagramCreateNewNodeElementAction;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public abstract class CreateNewPhpMember extends DiagramCreateNewNodeElementAction<PsiElement, Runnable> {
    public CreateNewPhpMember(String text, Icon icon) {
        super(text, null, icon);
    }
}
