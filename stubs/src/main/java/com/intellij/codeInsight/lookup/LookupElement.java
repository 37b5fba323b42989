// Stand-in for the host platform's LookupElement: only the members this code base calls.
package com.intellij.codeInsight.lookup;

/**
 * renderElement leaves the presentation blank here, where the host sets its item text to the
 * lookup string.
 */
public abstract class LookupElement {
  @org.jetbrains.annotations.NotNull
  public abstract String getLookupString();

  public java.util.Set<String> getAllLookupStrings() {
    return java.util.Collections.singleton(getLookupString());
  }

  @org.jetbrains.annotations.NotNull
  public Object getObject() {
    return this;
  }

  public void renderElement(LookupElementPresentation presentation) {
  }

  public void handleInsert(@org.jetbrains.annotations.NotNull com.intellij.codeInsight.completion.InsertionContext context) {
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}

