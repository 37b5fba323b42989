package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.ID;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A completion item for a PHP symbol: a named element, or a keyword standing for a class. Callers
 * adjust the public fields (insert handler, lookup string, boldness, tail and type text).
 */
public class PhpLookupElement extends LookupElement {
  @Nullable public InsertHandler handler;
  public String lookupString;
  public boolean bold;
  public String tailText;
  public String typeText;
  @Nullable public Icon icon;
  protected String myFQN;
  @Nullable private final PhpNamedElement myNamedElement;
  @Nullable private final Project myProject;
  @Nullable private final PhpType myType;

  public PhpLookupElement(@NotNull PhpNamedElement namedElement) {
    myNamedElement = namedElement;
    myProject = namedElement.getProject();
    myType = namedElement.getType();
    updatePresentation(namedElement);
  }

  /**
   * A keyword such as "self" or "parent" standing for a class found in the given index.
   */
  public PhpLookupElement(@NotNull String keyword, @NotNull ID key, @Nullable Icon icon, @Nullable PhpType type,
                          @NotNull Project project, @Nullable InsertHandler handler) {
    myNamedElement = null;
    myProject = project;
    myType = type;
    lookupString = keyword;
    myFQN = keyword;
    this.icon = icon;
    this.handler = handler;
  }

  protected void updatePresentation(PhpNamedElement myNamedElement) {
    lookupString = myNamedElement.getName();
    myFQN = myNamedElement.getFQN();
  }

  @NotNull
  @Override
  public String getLookupString() {
    return lookupString;
  }

  @NotNull
  @Override
  public Object getObject() {
    return myNamedElement != null ? myNamedElement : this;
  }

  @Nullable
  public PhpNamedElement getNamedElement() {
    return myNamedElement;
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }

  @Nullable
  public PhpType getPhpType() {
    return myType;
  }

  /**
   * An imported name (a use declaration) is inserted and then written as its alias.
   */
  public boolean shouldUseClassAlias() {
    return myNamedElement instanceof PhpUse;
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(lookupString);
    presentation.setItemTextBold(bold);
    presentation.setIcon(icon);
    presentation.setTailText(tailText, true);
    presentation.setTypeText(typeText);
  }

  /**
   * Items of the same kind for the same element under the same lookup string are one item.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PhpLookupElement that = (PhpLookupElement)o;
    return Objects.equals(lookupString, that.lookupString) && Objects.equals(myNamedElement, that.myNamedElement);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lookupString, myNamedElement);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    if (handler != null) {
      handler.handleInsert(context, this);
    }
  }
}
