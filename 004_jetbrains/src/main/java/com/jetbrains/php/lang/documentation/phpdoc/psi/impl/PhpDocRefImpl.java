/*
 * Resolves a PhpDoc link such as "Foo::bar" into references, one for each identifier or variable
 * token and each target that PhpDocLinkResolver finds for it. getReferences walks the child tokens
 * and resolves each one against the element's whole text. When a DOC_STATIC token is present, the
 * token before it keeps only class targets and the token after it keeps only member targets. Each
 * target is wrapped in PhpDocElementReference, which pairs the token with its already resolved
 * target and reports its range relative to this element.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.documentation.PhpDocLinkResolver;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDocRefImpl extends PhpDocPsiElementImpl implements PhpDocRef {
  public PhpDocRefImpl(ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    final List<PsiReference> list = ContainerUtil.newSmartList();
    // True when any DOC_STATIC child exists, so a plain "Foo" link takes every resolved element
    // unfiltered.
    final boolean isStatic = PhpPsiUtil.getChildOfType(this, PhpDocTokenTypes.DOC_STATIC) != null;

    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_IDENTIFIER, PhpDocTokenTypes.DOC_VARIABLE)) {
        // In "Foo::bar", Foo is followed by DOC_STATIC and so is a class ref, while bar is
        // preceded by it and so is a member ref.
        boolean classRef = isStatic && PhpPsiUtil.isOfType(child.getNextSibling(), PhpDocTokenTypes.DOC_STATIC);
        boolean memberRef = isStatic && PhpPsiUtil.isOfType(child.getPrevSibling(), PhpDocTokenTypes.DOC_STATIC);

        // The resolver gets the full link text plus the current token, so one result can expose a
        // class, a member and a generic element.
        for (PhpDocLinkResolver.Result result : PhpDocLinkResolver.resolve(getText(), child)) {
          if (classRef) {
            final PhpClass phpClass = result.getPhpClass();
            if (phpClass != null) {
              list.add(new PhpDocElementReference(child, phpClass));
            }
          }
          else if (memberRef) {
            final PhpClassMember member = result.getMember();
            if (member != null) {
              list.add(new PhpDocElementReference(child, member));
            }
          }
          else {
            list.add(new PhpDocElementReference(child, result.getElement()));
          }
        }
      }
    }

    // Returns the shared empty array rather than allocating one when nothing resolved.
    return list.isEmpty() ? PsiReference.EMPTY_ARRAY : list.toArray(PsiReference.EMPTY_ARRAY);
  }

  /**
   * Holds a token and a target fixed at construction, so resolve never searches again.
   */
  public static class PhpDocElementReference implements PsiReference {
    private final PsiElement myElement;
    private final PsiElement myResult;

    private PhpDocElementReference(@NotNull PsiElement element, @NotNull PsiElement result) {
      myElement = element;
      myResult = result;
    }

    @Override
    @NotNull
    public PsiElement getElement() {
      // The reference belongs to the parent link element, which is why the range below is measured
      // from the parent.
      return myElement.getParent();
    }

    @NotNull
    @Override
    public TextRange getRangeInElement() {
      // A token starting 5 characters into the link with length 3 yields the range [5, 8).
      final int offset = myElement.getStartOffsetInParent();
      return new TextRange(offset, offset + myElement.getTextLength());
    }

    @Nullable
    @Override
    public PsiElement resolve() {
      return myResult;
    }

    @NotNull
    @Override
    public String getCanonicalText() {
      // Named targets report their fully qualified name, and any other target falls back to the
      // whole link text.
      return myResult instanceof PhpNamedElement ? ((PhpNamedElement)myResult).getFQN() : myElement.getParent().getText();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      IElementType type = myElement.getNode().getElementType();
      // Renaming variable "$x" to "y" builds "$y", so the factory parses it again as a
      // DOC_VARIABLE token.
      String variableFormatPrefix = type == PhpDocTokenTypes.DOC_VARIABLE ? "$" : "";

      PhpDocRef docRef = PhpPsiElementFactory.createPhpDocRef(myElement.getProject(), variableFormatPrefix + newElementName);
      final PsiElement newElement = PhpPsiUtil.getChildOfType(docRef, type);

      // If the parsed ref has no token of the original type, the old token is returned unchanged.
      return newElement != null ? myElement.replace(newElement) : myElement;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
      // Compares by identity with the stored target.
      return myResult == element;
    }

    @Override
    public boolean isSoft() {
      return false;
    }
  }
}
