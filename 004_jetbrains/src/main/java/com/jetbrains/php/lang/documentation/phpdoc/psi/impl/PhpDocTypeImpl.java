/*
 * Represents a PhpDoc type such as "\A\Foo[]" and acts as its own soft reference. The name comes
 * from the first DOC_IDENTIFIER child, falling back to a DOC_VARIABLE child, and the namespace
 * comes from a PhpNamespaceReference child. multiResolve sends resolution through resolveGlobal,
 * cached in ResolveCache except when resolving incomplete code. getType maps the pseudo-types
 * self, parent, static and $this directly, then tries local class resolution, then a
 * namespace-qualified string, and finally appends any array suffix from the text.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.impl.ClassReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpReferenceImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDocTypeImpl extends PhpDocPsiElementImpl implements PhpDocType {
  /**
   * Shared resolver through which multiResolve reaches resolveGlobal, forwarding the
   * incomplete-code flag.
   */
  private static final ResolveCache.PolyVariantResolver<PhpDocType> MY_RESOLVER = (docType, incompleteCode) ->
    PsiElementResolveResult.createResults(docType.resolveGlobal(incompleteCode));

  public PhpDocTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // PHP visitors get the dedicated doc-type callback, and other visitors fall back to generic
    // element handling.
    if (visitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor)visitor).visitPhpDocType(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return this;
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    // For "\A\Foo" the range covers only "Foo", here [3, 6). Without a name token the whole text
    // is the range.
    ASTNode nameNode = getNameNode();
    if (nameNode != null) {
      PsiElement psi = nameNode.getPsi();
      final int start = psi != null ? psi.getStartOffsetInParent() : 0;
      return new TextRange(start, start + nameNode.getTextLength());
    }
    else {
      return new TextRange(0, getTextLength());
    }
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    // Incomplete-code requests such as completion variants bypass the cache, and all others are
    // cached per element.
    return incompleteCode
           ? MY_RESOLVER.resolve(this, true)
           : ResolveCache.getInstance(getProject()).resolveWithCaching(this, MY_RESOLVER, true, false);
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    // A single unambiguous target only; zero or several results give null.
    return results.length == 1 ? results[0].getElement() : null;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return getText();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    final ASTNode nameNode = getNameNode();
    // Does nothing when there is no name token or the name is unchanged.
    if (nameNode != null && !newElementName.equals(nameNode.getText())) {
      // The new name is wrapped in a doc comment so the factory can parse it and return an element
      // of the name token's type.
      String originalText = "/** " + newElementName + " */";
      final ASTNode typeNode = PhpPsiElementFactory
        .createFromText(getProject(), nameNode.getElementType(), originalText).getNode();
      // Only the name token is swapped, so a namespace prefix or a "[]" suffix survives the
      // rename.
      nameNode.getTreeParent().replaceChild(nameNode, typeNode);
    }
    return this;
  }

  @Override
  @Nullable
  public ASTNode getNameNode() {
    PsiElement identifier = findChildByType(PhpDocTokenTypes.DOC_IDENTIFIER);
    if (identifier == null) {
      identifier = findChildByType(PhpDocTokenTypes.DOC_VARIABLE);
    }
    return identifier != null ? identifier.getNode() : null;
  }

  @NotNull
  @Override
  public Collection<? extends PhpNamedElement> resolveLocal() {
    return resolveLocal(this);
  }

  @NotNull
  @Override
  public PhpType resolveLocalType() {
    return PhpCodeInsightUtil.getLocalType(this);
  }

  @NotNull
  private static Collection<? extends PhpNamedElement> resolveLocal(@NotNull PhpDocType docType) {
    if (docType.getText() == null) {
      return Collections.emptySet();
    }

    String name = docType.getName();

    // Primitive names such as "int" resolve to nothing unless the project could define a class by
    // that name.
    if (name != null && PhpType.isPrimitiveType(name) && !PhpLangUtil.mayBeReferenceToUserDefinedClass(name, docType.getProject())) {
      return Collections.emptySet();
    }

    // Passes false so primitive names are not forced into the root namespace "\" during lookup.
    return ClassReferenceImpl.resolveLocal(docType, name, getNamespaceName(docType, false));
  }

  @NotNull
  @Override
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    String text = getText();
    if (text == null) return Collections.emptySet();

    String name = getName();
    // Unlike resolveLocal, this path does not skip primitive names before looking them up.
    return ClassReferenceImpl.resolveGlobal(this, name, getNamespaceName(this, false), false);
  }

  @NotNull
  @Override
  public String getSignature() {
    return "";
  }

  @NotNull
  @Override
  public String getName() {
    final ASTNode node = getNameNode();
    // Returns an empty string when there is no name token, so callers such as getFQN never see
    // null.
    return node != null ? node.getText() : "";
  }

  @NotNull
  @Override
  public String getNamespaceName() {
    return getNamespaceName(this, true);
  }

  @NotNull
  private static String getNamespaceName(@NotNull PhpDocType type, boolean skipPrimitives) {
    return PhpReferenceImpl.findNamespaceName(getImmediateNamespaceName(type, skipPrimitives), type);
  }

  @NotNull
  @Override
  public String getImmediateNamespaceName() {
    return getImmediateNamespaceName(this, true);
  }

  private static String getImmediateNamespaceName(@NotNull PhpDocType type, boolean skipPrimitives) {
    final PhpNamespaceReference namespaceRef =
      PhpPsiUtil.getChildByCondition(type, PhpNamespaceReference.INSTANCEOF);
    if (namespaceRef != null) {
      return namespaceRef.getFullName();
    }

    // With skipPrimitives, an unqualified primitive gets "\", so "int" has the FQN "\int". Any
    // other unqualified name gets "".
    return (skipPrimitives && PhpType.isPrimitiveType(type.getName())) ? "\\" : "";
  }

  @Override
  public boolean isAbsolute() {
    String local = getImmediateNamespaceName();
    // A primitive name counts as absolute too, because its implied namespace is "\".
    if (StringUtil.startsWithChar(local, '\\')) return true;
    return false;
  }

  @NotNull
  @Override
  public String getFQN() {
    return getNamespaceName() + getName();
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    if (element instanceof PhpClass) {
      // A cheap textual FQN comparison runs first, and only on a mismatch does it fall back to a
      // full resolve with an identity check.
      if (PhpLangUtil.equalsClassNames(getFQN(), ((PhpClass)element).getFQN())) {
        return true;
      }
      else {
        return Arrays.stream(multiResolve(false)).anyMatch(rr -> rr.isValidResult() && rr.getElement() == element);
      }
    }
    return false;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    return multiResolve(true);
  }

  @Override
  public boolean isSoft() {
    // Soft, so an unresolved doc type is not reported as an error reference.
    return true;
  }

  @Override
  public PsiReference getReference() {
    return this;
  }

  @NotNull
  @Override
  public PhpType getType() {
    String name = getName();
    final PhpType type = new PhpType();
    String typeName;
    // In a PHP trait, self means the class using the trait, so a doc type on a trait method is
    // treated as static.
    if ("self".equals(name) && isForTraitMethod()) {
      typeName = "static";
    }
    else if ("parent".equals(name)) {
      typeName = "parent";
    }
    else if ("static".equals(name)) {
      typeName = "static";
    }
    else if ("$this".equals(name)) {
      typeName = "$this";
    }
    else {
      // The type of the first local match wins. Otherwise a bare self stays literal, and any other
      // name is qualified with its namespace.
      Collection<? extends PhpNamedElement> typeElements = resolveLocal(this);
      if (typeElements.size() > 0) {
        PhpNamedElement phpElement = typeElements.iterator().next();
        typeName = phpElement.getType().toString();
      }
      else if ("self".equals(name)) {
        typeName = "self";
      }
      else {
        typeName = PhpDocUtil.getTypeString(getNamespaceName() + name, this);
      }
    }
    String text = getText();
    // Everything from the first "[" is appended, so "Foo[][]" resolving to "\Foo" becomes
    // "\Foo[][]".
    int plural = text.indexOf("[");
    if (plural >= 0) {
      typeName += text.substring(plural);
    }
    type.add(typeName);
    return type;
  }

  private boolean isForTraitMethod() {
    // Looks two levels up from this type and finds the next PHP element. Only a method whose class
    // is a trait returns true.
    PhpPsiElement nextElement = PhpPsiElementImpl.findNextPhpPsiElement(getParent().getParent().getNextSibling());
    if (nextElement instanceof Method) {
      PhpClass aClass = ((Method)nextElement).getContainingClass();
      return aClass != null && aClass.isTrait();
    }
    return false;
  }
}
