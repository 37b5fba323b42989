/*
 * Base PSI node for PHP references, where the name is the first IDENTIFIER child token and the
 * element serves as its own PsiReference over that token's range. Resolution goes through
 * multiResolve, which runs resolveGlobal and falls back to the PhpReferenceResolver extensions
 * when that finds nothing. Results for complete code are cached in the project's ResolveCache, and
 * resolve returns a target only when exactly one result exists. The namespace helpers build a
 * fully qualified prefix from three parts: the file's or enclosing namespace, any group-use
 * prefix, and a leading backslash. getFQN is that prefix followed by the name.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.resolve.PhpReferenceResolver;
import com.jetbrains.php.lang.psi.resolve.PhpReferenceResolver2;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeInfo;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpReferenceImpl extends PhpASTElementImpl implements PhpReference, PhpTypedElement, PhpPsiElement {

    /**
     * Fixed to true, so complete-code calls to multiResolve take the cached path.
     */
    public static final boolean CACHE_PHP_REF_RESOLVE = true;

    protected PhpReferenceImpl(final ASTNode astNode) {
        super(astNode);
    }

    @Nullable
    public String getName() {
        final ASTNode nameNode = getNameNode();
        // With no IDENTIFIER child the name is the empty string rather than null, so callers such
        // as handleElementRename can call equals on it directly.
        return nameNode != null ? nameNode.getText() : "";
    }

    @Nullable
    public CharSequence getNameCS() {
        final ASTNode nameNode = getNameNode();
        return nameNode != null ? nameNode.getChars() : "";
    }


    /**
     * Only an element with a name token acts as a reference; without one no reference is offered.
     */
    public PsiReference getReference() {
        if (getNameNode() != null) {
            return this;
        }
        return null;
    }

    @NotNull
    public TextRange getRangeInElement() {
        final ASTNode nameNode = getNameNode();
        if (nameNode != null) {
            // The identifier is a direct child, so its offset in parent is relative to this
            // element. For example, a name of length 3 starting at offset 5 gives the range 5 to
            // 8.
            final int startOffset = (nameNode).getPsi().getStartOffsetInParent();
            return new TextRange(startOffset, startOffset + nameNode.getTextLength());
        }
        // Without a name token the whole element text is the reference range.
        return new TextRange(0, getTextLength());
    }

    public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
        final ASTNode nameNode = getNameNode();
        // An unchanged name leaves the tree untouched.
        if (nameNode != null && !getName().equals(newElementName)) {
            // The new leaf is inserted before the old one and the old one is then removed, so the
            // name keeps its position among its siblings.
            nameNode.getTreeParent().addLeaf(PhpTokenTypes.IDENTIFIER, newElementName, nameNode);
            nameNode.getTreeParent().removeChild(nameNode);
        }
        return this;
    }

    public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
        throw new IncorrectOperationException("Method bindToElement is not yet implemented in " + getClass().getName());
    }

    @Nullable
    public ASTNode getNameNode() {
        return getNode().findChildByType(PhpTokenTypes.IDENTIFIER);
    }

    @NotNull
    public PsiElement getElement() {
        return this;
    }

    @NotNull
    public String getCanonicalText() {
        final String name = getName();
        // Keeps the NotNull contract even if an override of getName returns null.
        return name != null ? name : "";
    }

    public boolean isSoft() {
        return false;
    }

    @Nullable
    public PsiElement resolve() {
        final ResolveResult[] results = multiResolve(false);
        // Zero or several results both give null; callers that need every candidate use
        // multiResolve.
        return results.length == 1 ? results[0].getElement() : null;
    }

    /**
     * Shared by every instance; the global lookup runs first and the extensions are asked only
     * when it returns nothing.
     */
    private static final ResolveCache.PolyVariantResolver<PhpReference> MY_RESOLVER = (expression, incompleteCode) -> {
        Collection<? extends PhpNamedElement> results = expression.resolveGlobal(incompleteCode);
        // fall back to the registered reference resolver extensions
        if (results.isEmpty()) {
            results = PhpReferenceImpl.extendedResolve(expression);
        }
        return PsiElementResolveResult.createResults(results);
    };

    @NotNull
    public ResolveResult[] multiResolve(final boolean incompleteCode) {
        // Incomplete-code requests run the resolver directly and are never stored in the cache.
        if (incompleteCode) {
            return MY_RESOLVER.resolve(this, true);
        }

        if (CACHE_PHP_REF_RESOLVE) {
            final ResolveCache resolveCache = ResolveCache.getInstance(getProject());
            // Recursion prevention is on and incompleteCode is false, matching the branch above.
            return resolveCache.resolveWithCaching(this, MY_RESOLVER, true, false);
        }
        return MY_RESOLVER.resolve(this, false);
    }

    public static Collection<? extends PhpNamedElement> extendedResolve(@NotNull final PhpReference reference) {
        // Asks each PhpReferenceResolver extension in list order and concatenates all their
        // results, keeping duplicates.
        return PhpReferenceResolver.EP_NAME.getExtensionList().stream()
                .map(extension -> extension.resolve(reference))
                .flatMap(e -> e.stream())
                .collect(Collectors.toList());
    }

    public static Collection<? extends PhpNamedElement> extendedResolve2(@NotNull final PhpReference reference, final Collection<? extends PhpNamedElement> candidates) {
        final List<PhpReferenceResolver2> extensions = PhpReferenceResolver2.EP_NAME.getExtensionList();
        // With no PhpReferenceResolver2 extensions the candidates pass through unchanged.
        // Otherwise the result is only the concatenation of what each extension returns for those
        // candidates.
        return extensions.isEmpty() ? candidates : extensions.stream()
                .map(extension -> extension.resolve(reference, candidates))
                .flatMap(e -> e.stream())
                .collect(Collectors.toList());
    }

    @NotNull
    public String getImmediateNamespaceName() {
        // Takes the namespace qualifier written in the reference itself, or the empty string when
        // there is none.
        final PhpNamespaceReference reference = PhpPsiUtil.getChildByCondition(this, PhpNamespaceReference.INSTANCEOF);
        return reference != null ? reference.getFullName() : "";
    }

    @NotNull
    public String getNamespaceName() {
        return findNamespaceName(getImmediateNamespaceName(), this);
    }

    /**
     * A qualifier starting with a backslash is absolute, and so is the target of a non-trait use
     * import, because PHP import names are always fully qualified.
     */
    public boolean isAbsolute() {
        final String local = getImmediateNamespaceName();
        if (StringUtil.startsWithChar(local, '\\')) {
            return true;
        }
        if (isImport(this)) {
            return true;
        }
        return false;
    }

    public static boolean isImport(final PhpPsiElement reference) {
        final PsiElement use = reference.getParent();
        if (!(use instanceof PhpUse)) {
            return false;
        }
        // An entry may sit directly in the use list or one level deeper inside group braces, so
        // one extra parent step is tried.
        PsiElement list = use.getParent();
        if (!(list instanceof PhpUseList)) {
            list = list.getParent();
        }
        if (list instanceof PhpUseList) {
            // A trait use inside a class is not treated as a namespace import.
            if (!((PhpUseList)list).isTraitImport()) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    public static String findNamespaceName(@NotNull String local, @NotNull final PhpPsiElement e) {

        // Only relative, non-import names get the declared namespace prepended.
        if (!StringUtil.startsWithChar(local, '\\' ) && !isImport(e)) {

            String declared = null;
            final PhpFile file = (PhpFile) e.getContainingFile();
            if (file != null) {
                // The file's main namespace takes precedence over the enclosing namespace element.
                declared = file.getMainNamespaceName();
            }

            if (declared == null) {
                final PhpNamespace namespace = PhpPsiUtil.getParentByCondition(e, true, PhpNamespace.INSTANCEOF);
                if (namespace != null) {
                    declared = namespace.getFQN();
                    // The global namespace becomes empty, so the join below yields a single
                    // leading backslash instead of two.
                    if ("\\".equals(declared)) {
                        declared = "";
                    }
                } else {
                    declared = "";
                }
            }

            // A separator is added only when needed. For example, declared "\App" with local
            // "Model\" gives "\App\Model\", and declared "" gives "\Model\".
            local = declared + (declared.endsWith("\\") ? "" : "\\") + local;
        }

        // In a group use such as use A\{B, C}, the prefix held by the braces' namespace reference
        // is prepended to the entry's own part.
        if (e.getParent() instanceof PhpUse && PhpPsiUtil.isOfType(e.getParent().getParent(), PhpElementTypes.USE_BRACES)) {
            final PhpNamespaceReference nsr = PhpPsiUtil.getChildByCondition(e.getParent().getParent(), PhpNamespaceReference.INSTANCEOF);
            if (nsr != null) {
                local = nsr.getFullName() + local;
            }
        }

        // Ensures the result always starts with a backslash.
        if (!StringUtil.startsWithChar(local, '\\')) {
            local = "\\" + local;
        }

        return local;
    }

    @Override
    @NotNull
    public PhpType getType() {
        return PhpTypeInfo.getType(this);
    }

    @Override
    @Nullable
    public String getFQN() {
        // If the declared namespace is "\App" and no qualifier is written, getNamespaceName gives
        // "\App\" and a name of foo yields "\App\foo".
        return getNamespaceName() + getName();
    }
}
