// Stand-in for the host platform's LookupElementBuilder: only the members this code base calls.
package com.intellij.codeInsight.lookup;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Object myObject;
  private final boolean myBold;
  private final javax.swing.Icon myIcon;
  private final com.intellij.codeInsight.completion.InsertHandler<LookupElement> myInsertHandler;
  private final String myPresentableText;
  private final String myTailText;
  private final boolean myTailGrayed;
  private final String myTypeText;

  private LookupElementBuilder(String lookupString, Object object, boolean bold, javax.swing.Icon icon,
                               com.intellij.codeInsight.completion.InsertHandler<LookupElement> insertHandler,
                               String presentableText, String tailText, boolean tailGrayed, String typeText) {
    myLookupString = lookupString;
    myObject = object;
    myBold = bold;
    myIcon = icon;
    myInsertHandler = insertHandler;
    myPresentableText = presentableText;
    myTailText = tailText;
    myTailGrayed = tailGrayed;
    myTypeText = typeText;
  }

  public static LookupElementBuilder create(@org.jetbrains.annotations.NotNull String lookupString) {
    return create(lookupString, lookupString);
  }

  public static LookupElementBuilder create(@org.jetbrains.annotations.NotNull Object lookupObject, @org.jetbrains.annotations.NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupObject, false, null, null, lookupString, null, false, null);
  }

  public static LookupElementBuilder create(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiNamedElement element) {
    return create(element, String.valueOf(element.getName()));
  }

  public LookupElementBuilder withBoldness(boolean bold) {
    return new LookupElementBuilder(myLookupString, myObject, bold, myIcon, myInsertHandler, myPresentableText, myTailText, myTailGrayed, myTypeText);
  }

  public LookupElementBuilder withIcon(javax.swing.Icon icon) {
    return new LookupElementBuilder(myLookupString, myObject, myBold, icon, myInsertHandler, myPresentableText, myTailText, myTailGrayed, myTypeText);
  }

  @SuppressWarnings("unchecked")
  public LookupElementBuilder withInsertHandler(com.intellij.codeInsight.completion.InsertHandler<? extends LookupElement> insertHandler) {
    return new LookupElementBuilder(myLookupString, myObject, myBold, myIcon, (com.intellij.codeInsight.completion.InsertHandler<LookupElement>)insertHandler,
                                    myPresentableText, myTailText, myTailGrayed, myTypeText);
  }

  public LookupElementBuilder withPresentableText(@org.jetbrains.annotations.NotNull String presentableText) {
    return new LookupElementBuilder(myLookupString, myObject, myBold, myIcon, myInsertHandler, presentableText, myTailText, myTailGrayed, myTypeText);
  }

  public LookupElementBuilder withTailText(String tailText) {
    return withTailText(tailText, false);
  }

  public LookupElementBuilder withTailText(String tailText, boolean grayed) {
    return new LookupElementBuilder(myLookupString, myObject, myBold, myIcon, myInsertHandler, myPresentableText, tailText, grayed, myTypeText);
  }

  public LookupElementBuilder withTypeText(String typeText) {
    return new LookupElementBuilder(myLookupString, myObject, myBold, myIcon, myInsertHandler, myPresentableText, myTailText, myTailGrayed, typeText);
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

  public com.intellij.codeInsight.completion.InsertHandler<LookupElement> getInsertHandler() {
    return myInsertHandler;
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(myPresentableText);
    presentation.setItemTextBold(myBold);
    presentation.setIcon(myIcon);
    presentation.setTailText(myTailText, myTailGrayed);
    presentation.setTypeText(myTypeText);
  }

  @Override
  public void handleInsert(@org.jetbrains.annotations.NotNull com.intellij.codeInsight.completion.InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }

  public LookupElementBuilder withTypeText(String typeText, boolean grayed) {
    return withTypeText(typeText);
  }
}

