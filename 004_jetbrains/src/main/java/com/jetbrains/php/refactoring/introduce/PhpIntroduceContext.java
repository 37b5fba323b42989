package com.jetbrains.php.refactoring.introduce;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an introduce refactoring works on: the expression to introduce (the logical element; the
 * physical element is the one in the tree that holds it, the same one unless the expression is part
 * of a string or binary expression), the scope that gets the declaration, the context (method,
 * field, define, ...) around the expression, and its other occurrences.
 */
public class PhpIntroduceContext {
  private final Project myProject;
  private final Editor myEditor;
  private final PsiElement myScope;
  private final PsiElement myContext;
  private final PsiElement myPhysicalElement;
  private final PsiElement myLogicalElement;
  private final TextRange myLogicalElementRange;
  private final boolean myToReplaceSourceElement;
  private final String myElementDeclarationText;
  private PsiElement[] myOccurrences = PsiElement.EMPTY_ARRAY;

  public PhpIntroduceContext(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement scope, @NotNull PsiElement context,
                             @NotNull PsiElement physicalElement, @NotNull PsiElement logicalElement, @NotNull TextRange logicalElementRange,
                             boolean toReplaceSourceElement, @NotNull String elementDeclarationText) {
    myProject = project;
    myEditor = editor;
    myScope = scope;
    myContext = context;
    myPhysicalElement = physicalElement;
    myLogicalElement = logicalElement;
    myLogicalElementRange = logicalElementRange;
    myToReplaceSourceElement = toReplaceSourceElement;
    myElementDeclarationText = elementDeclarationText;
  }

  public Project getProject() {
    return myProject;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public PsiElement getScope() {
    return myScope;
  }

  public PsiElement getContext() {
    return myContext;
  }

  public PsiElement getPhysicalElement() {
    return myPhysicalElement;
  }

  public PsiElement getLogicalElement() {
    return myLogicalElement;
  }

  public TextRange getLogicalElementRange() {
    return myLogicalElementRange;
  }

  public PsiElement[] getOccurrences() {
    return myOccurrences;
  }

  public void setOccurrences(@NotNull PsiElement[] occurrences) {
    myOccurrences = occurrences;
  }

  public boolean isPhysical() {
    return myLogicalElement == myPhysicalElement;
  }

  /** Whether the selection is the variable of "$x = value;", which the introduced element then replaces. */
  public boolean isToReplaceSourceElement() {
    return myToReplaceSourceElement;
  }

  /** The text of the value the introduced element is declared with. */
  public String getElementDeclarationText() {
    return myElementDeclarationText;
  }
}
