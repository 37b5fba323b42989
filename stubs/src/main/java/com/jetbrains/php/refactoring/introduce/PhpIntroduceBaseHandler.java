// Stand-in for the PHP plug-in's PhpIntroduceBaseHandler: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.refactoring.introduce.inplace.PhpInplaceIntroduceFacade;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class PhpIntroduceBaseHandler<S, P> implements RefactoringActionHandler {
  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
  }

  protected abstract P getPresenter(PhpIntroduceContext introduceContext);

  protected String getRefactoringName() {
    return null;
  }

  protected String getFeatureId() {
    return null;
  }

  protected PsiElement findScope(PsiElement element) {
    return null;
  }

  protected boolean isSupportedExpression(PsiElement expression) {
    return false;
  }

  protected boolean isSupportedScope(PsiElement scope, PsiElement expression) {
    return false;
  }

  protected boolean isSupportedContext(PsiElement context, PsiElement logicalExpression, PsiElement physicalExpression) {
    return false;
  }

  protected MultiMap<PsiElement, PsiElement> getOccurrences(PsiElement scope, PsiElement sample, boolean isPhysical,
                                                            PsiElement sampleContext, TextRange elementRange,
                                                            PhpIntroduceContext introduceContext) {
    return MultiMap.create();
  }

  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext, S settings) {
    return null;
  }

  protected PhpPsiElement getParentIntroducableElement(PsiElement element, boolean strict) {
    return null;
  }

  protected boolean replaceSourceElementIfPossible() {
    return false;
  }

  protected PhpInplaceIntroduceFacade<S> getInplaceIntroducer(PhpIntroduceContext context) {
    return null;
  }

  protected static void showErrorHint(Project project, Editor editor, String message) {
  }

  protected static PhpPsiElement insertIntoBinaryExpression(BinaryExpression expression, TextRange range, String text) {
    return null;
  }

  protected static PhpPsiElement insertIntoStringByConcatenation(StringLiteralExpression literal, TextRange range, String text) {
    return null;
  }

  protected static PhpPsiElement insertIntoStringByEmbeding(StringLiteralExpression literal, TextRange range, String text) {
    return null;
  }

  protected static PhpPsiElement insertIntoHeredoc(StringLiteralExpression literal, TextRange range, String text) {
    return null;
  }

  public abstract class OccurrencesCollector {
    protected final PsiElement myScope;
    protected final PsiElement mySample;
    protected final boolean myIsPhysical;
    protected final PsiElement mySampleContext;
    protected final TextRange myElementRange;
    protected final Deque<PsiElement> contextStack = new ArrayDeque<>();
    protected boolean skip;

    public OccurrencesCollector(PsiElement scope, PsiElement sample, boolean isPhysical, PsiElement sampleContext, TextRange elementRange) {
      myScope = scope;
      mySample = sample;
      myIsPhysical = isPhysical;
      mySampleContext = sampleContext;
      myElementRange = elementRange;
    }

    protected abstract void init();

    protected abstract boolean processContext(PsiElement context);

    public MultiMap<PsiElement, PsiElement> getOccurrences() {
      return MultiMap.create();
    }
  }
}
