/*
 * Find-usages handler for PHP elements, built by the factory with the element, an optional list of
 * elements to search and optional secondary elements such as a field's getters and setters. For a
 * method it returns the factory's shared method options, copying only the text-occurrence flag
 * from the project configuration, and shows a method-specific dialog. Its search reports
 * references to the method, and to each overriding method when child methods are requested, before
 * also running the base handler's search.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.AbstractFindUsagesDialog;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ReadActionProcessor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;
import com.jetbrains.php.lang.psi.elements.Method;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFindUsagesHandler extends FindUsagesHandler {
  /**
   * Elements to search as primaries; when empty, getPrimaryElements falls back to the handler's
   * own element.
   */
  private final PsiElement[] myElementsToSearch;
  private final PhpFindUsagesHandlerFactory myFactory;
  /**
   * Returned as secondary elements; the factory fills this with a field's accessor methods when
   * the user agrees to search them.
   */
  private final PsiElement[] mySecondaryElements;

  public PhpFindUsagesHandler(PsiElement psiElement, PhpFindUsagesHandlerFactory factory) {
    this(psiElement, PsiElement.EMPTY_ARRAY, factory);
  }

  public PhpFindUsagesHandler(PsiElement element, @NotNull PsiElement[] elementsToSearch, PhpFindUsagesHandlerFactory factory) {
    this(element, elementsToSearch, PsiElement.EMPTY_ARRAY, factory);
  }

  public PhpFindUsagesHandler(PsiElement element,
                              @NotNull PsiElement[] elementsToSearch,
                              @NotNull PsiElement[] secondaryElements,
                              PhpFindUsagesHandlerFactory factory) {
    super(element);
    myElementsToSearch = elementsToSearch;
    mySecondaryElements = secondaryElements;
    myFactory = factory;
  }

  @Override
  @NotNull
  public FindUsagesOptions getFindUsagesOptions(@Nullable DataContext dataContext) {
    FindUsagesOptions findUsagesOptions = PhpFindUsagesConfiguration.getInstance(getProject()).getFindUsagesOptions(dataContext);
    PsiElement psiElement = getPsiElement();
    if(psiElement instanceof Method) {
      // The factory holds a single options object, so setting the flag here changes it for every
      // handler the same factory creates.
      PhpFindUsagesOptions methodOptions = myFactory.getFindMethodOptions();
      methodOptions.isSearchForTextOccurrences = findUsagesOptions.isSearchForTextOccurrences;
      return methodOptions;
    }
    return findUsagesOptions;
  }

  @Override
  @NotNull
  public PsiElement[] getPrimaryElements() {
    // Example: the two-argument constructor passes an empty array, so the result is a one-element
    // array holding getPsiElement().
    return myElementsToSearch.length == 0 ? new PsiElement[] { getPsiElement() } : myElementsToSearch;
  }

  @Override
  protected boolean isSearchForTextOccurrencesAvailable(@NotNull PsiElement psiElement, boolean isSingleFile) {
    // Text-occurrence search is offered for every element, whether or not the search is limited to
    // a single file.
    return true;
  }

  @Override
  public boolean processElementUsages(@NotNull final PsiElement element,
                                      @NotNull final Processor<UsageInfo> processor,
                                      @NotNull FindUsagesOptions options) {
    if(element instanceof Method) {
      // Each reference becomes a usage covering only the reference's range inside its element, not
      // the whole element.
      ReadActionProcessor<PsiReference> refProcessor = new ReadActionProcessor<PsiReference>() {

        @Override
        public boolean processInReadAction(final PsiReference ref) {
          final TextRange rangeInElement = ref.getRangeInElement();
          return processor.process(new UsageInfo(ref.getElement(), rangeInElement.getStartOffset(), rangeInElement.getEndOffset(), false));
        }
      };
      // Reports a whole element, used below for overriding method declarations themselves.
      ReadActionProcessor<PsiElement> elementProcessor = new ReadActionProcessor<PsiElement>() {
        @Override
        public boolean processInReadAction(PsiElement elem) {
          return processor.process(new UsageInfo(elem, false));
        }
      };

      // Plain FindUsagesOptions never include child methods; only PhpFindUsagesOptions with the
      // flag set do.
      boolean includeChildMethods = options instanceof PhpFindUsagesOptions && ((PhpFindUsagesOptions)options).isIncludeChildMethods;
      // checkImplementedMethods always puts the searched method itself into the set, so its own
      // references are searched in both cases.
      Set<Method> methodSet = includeChildMethods ? PhpFindUsagesHandlerFactory.checkImplementedMethods(element) : Collections.singleton((Method)element);
      for (Method method : methodSet) {
        // A false result means the processor asked to stop, so the whole search ends here,
        // including the base search below.
        if (!ReferencesSearch.search(method, options.searchScope, false).forEach(refProcessor)) {
          return false;
        }
        // The searched method's own declaration is not reported; only overriding declarations are.
        if (includeChildMethods && !method.equals(element)) {
          if (!elementProcessor.process(method)) {
            return false;
          }
        }
      }
    }
    // Runs for every element, methods included, so for a method the base implementation's results
    // follow the references reported above.
    return super.processElementUsages(element, processor, options);
  }

  @Override
  @NotNull
  public AbstractFindUsagesDialog getFindUsagesDialog(boolean isSingleFile, boolean toShowInNewTab, boolean mustOpenInNewTab) {
    PsiElement element = getPsiElement();
    if(element instanceof Method) {
      // The dialog gets the options from getFindUsagesOptions(), which for a method is the
      // factory's shared options object.
      return new PhpFindMethodUsagesDialog(element, getProject(), getFindUsagesOptions(), toShowInNewTab, mustOpenInNewTab, isSingleFile, this);
    }
    return super.getFindUsagesDialog(isSingleFile, toShowInNewTab, mustOpenInNewTab);
  }

  @NotNull
  public PsiElement[] getSecondaryElements() {
    return mySecondaryElements;
  }
}
