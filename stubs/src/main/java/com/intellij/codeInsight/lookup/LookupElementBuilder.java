// Stand-in for the host platform's LookupElementBuilder: only the members this code base calls.
package com.intellij.codeInsight.lookup;

/**
 * Each withBoldness, withIcon, withPresentableText, withTailText and withTypeText call ignores its
 * arguments and returns this same builder, so nothing shows when rendered; the host builder is
 * immutable and returns a new builder carrying the setting. Only withInsertHandler keeps its
 * value, and it changes this builder in place.
 */
public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Object myObject;
  private com.intellij.codeInsight.completion.InsertHandler<? extends LookupElement> myInsertHandler;

  private LookupElementBuilder(String lookupString, Object object) {
    myLookupString = lookupString;
    myObject = object;
  }

  public static LookupElementBuilder create(@org.jetbrains.annotations.NotNull String lookupString) {
    return create(lookupString, lookupString);
  }

  public static LookupElementBuilder create(@org.jetbrains.annotations.NotNull Object lookupObject, @org.jetbrains.annotations.NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupObject);
  }

  public static LookupElementBuilder create(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiNamedElement element) {
    return create(element, String.valueOf(element.getName()));
  }

  public LookupElementBuilder withBoldness(boolean bold) {
    return this;
  }

  public LookupElementBuilder withIcon(javax.swing.Icon icon) {
    return this;
  }

  public LookupElementBuilder withInsertHandler(com.intellij.codeInsight.completion.InsertHandler<? extends LookupElement> insertHandler) {
    myInsertHandler = insertHandler;
    return this;
  }

  public LookupElementBuilder withPresentableText(@org.jetbrains.annotations.NotNull String presentableText) {
    return this;
  }

  public LookupElementBuilder withTailText(String tailText, boolean grayed) {
    return this;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    return this;
  }

  public LookupElementBuilder withTypeText(String typeText, boolean grayed) {
    return this;
  }

  @org.jetbrains.annotations.NotNull
  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @org.jetbrains.annotations.NotNull
  @Override
  public Object getObject() {
    return myObject;
  }

  /** A pick runs the insert handler, when the item has one. */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void handleInsert(@org.jetbrains.annotations.NotNull com.intellij.codeInsight.completion.InsertionContext context) {
    if (myInsertHandler != null) ((com.intellij.codeInsight.completion.InsertHandler)myInsertHandler).handleInsert(context, this);
  }
}
