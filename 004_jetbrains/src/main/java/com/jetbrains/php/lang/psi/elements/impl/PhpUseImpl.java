/*
 * PSI element for one entry of a PHP use statement, built either from the AST or from a
 * PhpUseStub. Name, FQN and alias are read from the green stub when one exists. Otherwise they
 * come from the alias identifier or from the PhpReference child being imported. Const, function
 * and trait classification checks both the entry's own keyword and the enclosing PhpUseList.
 * getUseScope narrows searches to the scope chosen by PhpCodeInsightUtil.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.NamedStub;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.PhpUseStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUseImpl extends PhpNamedElementImpl<PhpUseStub> implements PhpUse {

    /**
     * Matches the brace node of a group use such as use A\{B, C}.
     */
    public static final Condition<PsiElement> USE_BRACES_CONDITION = element -> PhpPsiUtil.isOfType(element, PhpElementTypes.USE_BRACES);

    public PhpUseImpl(final ASTNode node) {
        super(node);
    }

    public PhpUseImpl(final PhpUseStub stub) {
        super(stub, PhpStubElementTypes.USE);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return PhpIcons.ALIAS;
    }

    public void accept(@NotNull final PsiElementVisitor visitor) {
        // PHP visitors get the dedicated callback; any other visitor falls back to the generic
        // visitElement.
        if (visitor instanceof PhpElementVisitor) {
            ((PhpElementVisitor) visitor).visitPhpUse(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @NotNull
    public String getName() {
        // Reading the stub when one exists avoids consulting the AST.
        final NamedStub stub = (NamedStub) getGreenStub();
        if (stub != null) {
            return stub.getName();
        }

        // An alias identifier wins, so use A\B as C yields C. Without an alias the target
        // reference's own name is used, so use A\B yields B.
        if (getNameNode() != null) {
            return super.getName();
        }
        final PhpReference targetReference = getTargetReference();
        if (targetReference != null) {
            return targetReference.getName();
        }
        return "";
    }

    @NotNull
    public CharSequence getNameCS() {
        // Follows the same order as getName, except that the stub is not consulted.
        if (getNameNode() != null) {
            return super.getNameCS();
        }
        final PhpReference targetReference = getTargetReference();
        if (targetReference != null) {
            return targetReference.getNameCS();
        }
        return "";
    }

    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        // checks if the use statement ends with a alias or not
        final ASTNode nameNode = getNameNode();
        // Only an aliased entry is renamed. Without an alias the name comes from the target
        // reference, so nothing changes here.
        if (nameNode != null && !name.equals(getName())) {
            // it has an alias
            final ConstantReference reference = PhpPsiElementFactory.createConstantReference(getProject(), name);
            final ASTNode node = reference.getNameNode();
            assert node != null;
            nameNode.getTreeParent().replaceChild(nameNode, node);
        }
        return this;
    }

    @NotNull
    public PhpType getType() {
        final PhpReference reference = getTargetReference();
        // Function imports get the prefix #F and constant imports #D, while class imports get
        // none, so use function A\f gives #F followed by the FQN. Without a target the type is
        // empty.
        return getTargetReference() != null ? new PhpType().add(
                (reference instanceof FunctionReference ? "#F" : reference instanceof ConstantReference ? "#D" : "") + getFQN()) :
                PhpType.EMPTY;
    }

    @NotNull
    public String getFQN() {
        final PhpUseStub stub = (PhpUseStub) getGreenStub();
        if (stub != null) {
            return stub.getFQN();
        }
        // Trait imports use the named-element FQN from the superclass rather than the target
        // reference.
        if (isTraitImport()) {
            return super.getFQN();
        }
        final PhpReference targetReference = getTargetReference();
        final String fqn = targetReference != null ? targetReference.getFQN() : null;
        // A missing target or FQN yields the global namespace "\"; otherwise the FQN is normalised
        // by toFQN.
        return fqn != null ? PhpLangUtil.toFQN(fqn) : "\\";
    }

    @Nullable
    public String getAliasName() {
        final PhpUseStub stub = (PhpUseStub) getGreenStub();
        if (stub != null) {
            return stub.getAliasName();
        }
        final ASTNode node = getNameNode();
        if (node != null) {
            // nullize turns an empty alias text into null, so callers see null both for no alias
            // and for an empty one.
            return StringUtil.nullize(super.getName());
        }
        return null;
    }

    public PhpReference getTargetReference() {
        // The first PhpReference child is the imported name.
        return PhpPsiUtil.getChildByCondition(this, PhpReference.INSTANCEOF);
    }

    public boolean isTraitImport() {
        final PhpUseList useList = getUseList(this);
        if (useList != null) {
            return useList.isTraitImport();
        }
        return false;
    }

    public static boolean resolvesToClass(@NotNull final PhpUse use) {
        final PhpReference reference = use.getTargetReference();
        if (reference != null) {
            // True when any global resolution result of the target is a class.
            return reference.resolveGlobal(false).stream().anyMatch(PhpClass.class::isInstance);
        }
        return false;
    }

    public boolean isOfConst() {
        // Checks only this entry's own const keyword, as inside group braces; the static isOfConst
        // also consults the enclosing list.
        return PhpPsiUtil.getChildOfType(this, PhpTokenTypes.kwCONST) != null;
    }

    public boolean isOfFunction() {
        return PhpPsiUtil.getChildOfType(this, PhpTokenTypes.kwFUNCTION) != null;
    }

    @Nullable
    public static PhpUseList getUseList(@Nullable PsiElement e) {
        // Finds the enclosing PhpUseList, with Statement passed as the bounding condition of the
        // ancestor search.
        return PhpPsiUtil.getParentByCondition(e, true, PhpUseList.INSTANCEOF, Statement.INSTANCEOF);
    }


    public static boolean isOfConst(@NotNull final PhpUse use) {
        // Either the entry itself or its whole use list may carry the const keyword.
        if (use.isOfConst()) {
            return true;
        }
        final PhpUseList useList = getUseList(use);
        return useList != null && useList.isOfConst();
    }

    public static boolean isOfFunction(@NotNull final PhpUse use) {
        // Mirrors isOfConst for the function keyword.
        if (use.isOfFunction()) {
            return true;
        }
        final PhpUseList useList = getUseList(use);
        return useList != null && useList.isOfFunction();
    }

    @NotNull
    public static String getReferenceText(@NotNull final PhpUse use) {
        final PhpReference reference = use.getTargetReference();
        // Returns the target's full source text, qualifier included, or the empty string when
        // there is no target.
        return reference != null ? reference.getText() : "";
    }

    @NotNull
    @Override
    public SearchScope getUseScope() {
        PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(this);
        // Searches are limited to the scope found for this use operator, or fall back to the
        // default use scope when none is found.
        return scope != null ? new LocalSearchScope(scope) : super.getUseScope();
    }
}
