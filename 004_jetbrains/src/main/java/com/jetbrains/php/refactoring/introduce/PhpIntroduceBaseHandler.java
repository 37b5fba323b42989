package com.jetbrains.php.refactoring.introduce;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpDefine;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import com.jetbrains.php.refactoring.introduce.inplace.PhpInplaceIntroduceFacade;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The flow of the introduce refactorings: the expression at the caret or in the selection (the
 * whole expression, or a part of a string or binary expression), its scope and context checked by
 * the subclass, its occurrences, the settings asked from the user through the presenter's dialog,
 * then the subclass's {@link #doRefactoring} in one command.
 */
public abstract class PhpIntroduceBaseHandler<S, P extends PhpIntroducePresenter<S>> implements RefactoringActionHandler {
  /** The elements whose code an expression belongs to: functions and methods, fields, parameters, define(), classes and files. */
  private static final Condition<PsiElement> CONTEXT = element -> element instanceof Function || element instanceof Field ||
                                                                  element instanceof Parameter || element instanceof PhpDefine ||
                                                                  element instanceof PhpClass || element instanceof PsiFile;

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    SelectionModel selection = editor.getSelectionModel();
    if (selection != null && selection.hasSelection()) {
      introduceSelection(project, editor, file, new TextRange(selection.getSelectionStart(), selection.getSelectionEnd()));
      return;
    }
    // The caret may stand just after the expression, as in "42|;".
    int offset = editor.getCaretModel().getOffset();
    PsiElement expression = getParentIntroducableElement(file.findElementAt(offset), false);
    if (expression == null && offset > 0) {
      expression = getParentIntroducableElement(file.findElementAt(offset - 1), false);
    }
    introduce(project, editor, expression, expression, null);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
    if (elements.length == 1) {
      introduce(project, CommonDataKeys.EDITOR.getData(dataContext), elements[0], elements[0], null);
    }
  }

  /**
   * The expression whose range is the selection is introduced whole. A selection inside a
   * string or binary expression introduces the selected part, parsed as an expression of its own.
   */
  private void introduceSelection(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull TextRange range) {
    PsiElement container = file.findElementAt(range.getStartOffset());
    while (container != null && !container.getTextRange().contains(range)) {
      container = container.getParent();
    }
    if (container != null && !container.getTextRange().equals(range) && container.getParent() instanceof StringLiteralExpression) {
      container = container.getParent();
    }
    if (container != null && container.getTextRange().equals(range)) {
      PsiElement expression = getParentIntroducableElement(container, false);
      introduce(project, editor, expression, expression != null && range.equals(expression.getTextRange()) ? expression : null, range);
    }
    else if (container instanceof BinaryExpression || container instanceof StringLiteralExpression) {
      String selected = range.substring(file.getText());
      String literal = container.getText();
      char quote = literal.charAt(0) != '<' ? literal.charAt(0) : literal.startsWith("<<<'") ? '\'' : '"';
      String text = container instanceof StringLiteralExpression ? quote + selected + quote
                                                                 : selected;
      introduce(project, editor, container, PhpPsiElementFactory.createFirstFromText(project, PhpExpression.class, text + ";"), range);
    }
    else {
      introduce(project, editor, container, null, range);
    }
  }

  /** The range is the selection's, or null for the whole physical element. */
  private void introduce(@NotNull Project project, @Nullable Editor editor, @Nullable PsiElement physical, @Nullable PsiElement logical,
                         @Nullable TextRange range) {
    if (physical == null || logical == null || !isSupportedExpression(logical)) {
      showErrorHint(project, editor, PhpBundle.message("refactoring.common.not.extractable.expression"));
      return;
    }
    PsiElement scope = findScope(physical);
    PsiElement context = PhpPsiUtil.getParentByCondition(physical, false, CONTEXT);
    if (scope == null || context == null || !isSupportedScope(scope, logical) || !isSupportedContext(context, logical, physical)) {
      showErrorHint(project, editor, PhpBundle.message("refactoring.common.not.supported.context", getRefactoringName()));
      return;
    }
    // On "$x = value;" the caret's variable gives way to what is introduced, declared with the value.
    AssignmentExpression assignment = physical.getParent() instanceof AssignmentExpression ? (AssignmentExpression)physical.getParent() : null;
    boolean replaceSource = replaceSourceElementIfPossible() && physical instanceof Variable && assignment != null &&
                            assignment.getVariable() == physical && assignment.getValue() != null;
    TextRange elementRange = range != null ? range : physical.getTextRange();
    PhpIntroduceContext introduceContext = new PhpIntroduceContext(project, editor, scope, context, physical, logical, elementRange, replaceSource,
                                                                   replaceSource ? assignment.getValue().getText() : logical.getText());

    List<PsiElement> occurrences = new ArrayList<>();
    for (PsiElement occurrence : getOccurrences(scope, logical, logical == physical, context, elementRange, introduceContext).values()) {
      if (occurrence != physical) occurrences.add(occurrence);
    }
    introduceContext.setOccurrences(occurrences.toArray(PsiElement.EMPTY_ARRAY));

    S settings = getPresenter(introduceContext).showAndGetSettings();
    if (settings == null) return;
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
      PsiElement result = doRefactoring(introduceContext, settings);
      if (result != null && editor != null) {
        editor.getCaretModel().moveToOffset(result.getTextOffset());
      }
    }), getRefactoringName(), null);
  }

  protected abstract P getPresenter(PhpIntroduceContext introduceContext);

  protected abstract String getRefactoringName();

  /** The id under which the host counts uses of the refactoring, or null. */
  @Nullable
  protected String getFeatureId() {
    return null;
  }

  /** The element that gets the declaration (a class, namespace or file), or null where there is none. */
  @Nullable
  protected abstract PsiElement findScope(@NotNull PsiElement element);

  protected abstract boolean isSupportedExpression(@NotNull PsiElement expression);

  protected abstract boolean isSupportedScope(@NotNull PsiElement scope, @NotNull PsiElement expression);

  protected abstract boolean isSupportedContext(@NotNull PsiElement context, @NotNull PsiElement logicalExpression,
                                                @NotNull PsiElement physicalExpression);

  /** The sample's occurrences in the scope, by the context they stand in; the sample itself may be among them. */
  protected abstract MultiMap<PsiElement, PsiElement> getOccurrences(@NotNull PsiElement scope, @NotNull PsiElement sample, boolean isPhysical,
                                                                     @NotNull PsiElement sampleContext, @NotNull TextRange elementRange,
                                                                     @NotNull PhpIntroduceContext introduceContext);

  /**
   * Runs first in each subclass's refactoring, before the PSI changes: counts the use of the
   * refactoring.
   */
  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext, S settings) {
    String featureId = getFeatureId();
    if (featureId != null) {
      FeatureUsageTracker.getInstance().triggerFeatureUsed(featureId);
    }
    return null;
  }

  /** The nearest expression that can be assigned, from the element up to its statement. */
  @Nullable
  protected PhpPsiElement getParentIntroducableElement(@Nullable PsiElement element, boolean strict) {
    return PhpPsiUtil.getParentByCondition(element, strict, e -> e instanceof PhpPsiElement && PhpRefactoringUtil.canBeAssignmentValue(e),
                                           Statement.INSTANCEOF);
  }

  /** Whether "$x = value;" at the caret's variable is itself replaced by what is introduced. */
  protected boolean replaceSourceElementIfPossible() {
    return false;
  }

  /** The in-place (editor template) form of the refactoring; this host asks through the dialog. */
  @Nullable
  protected abstract PhpInplaceIntroduceFacade<S> getInplaceIntroducer(@NotNull PhpIntroduceContext context);

  protected static void showErrorHint(@NotNull Project project, @Nullable Editor editor, @NotNull String message) {
    CommonRefactoringUtil.showErrorHint(project, editor, RefactoringBundle.getCannotRefactorMessage(message), null, null);
  }

  /** The binary expression with the range (in the file) replaced by the text, e.g. "$a + 2 * 3" with "2 * 3" replaced. */
  protected static PhpPsiElement insertIntoBinaryExpression(@NotNull BinaryExpression expression, @NotNull TextRange range,
                                                            @NotNull String text) {
    return createExpression(expression, splice(expression, range, text));
  }

  /** 'Hello world' with "world" replaced by $name gives 'Hello ' . $name; empty string pieces are left out. */
  protected static PhpPsiElement insertIntoStringByConcatenation(@NotNull StringLiteralExpression literal, @NotNull TextRange range,
                                                                 @NotNull String text) {
    String literalText = literal.getText();
    String quote = literalText.substring(0, 1);
    TextRange inLiteral = range.shiftLeft(literal.getTextRange().getStartOffset());
    List<String> parts = new ArrayList<>();
    if (inLiteral.getStartOffset() > 1) parts.add(literalText.substring(0, inLiteral.getStartOffset()) + quote);
    parts.add(text);
    if (inLiteral.getEndOffset() < literalText.length() - 1) parts.add(quote + literalText.substring(inLiteral.getEndOffset()));
    return createExpression(literal, StringUtil.join(parts, " . "));
  }

  /** "Hello world" with "world" replaced by $this->name gives "Hello {$this->name}". */
  protected static PhpPsiElement insertIntoStringByEmbeding(@NotNull StringLiteralExpression literal, @NotNull TextRange range,
                                                            @NotNull String text) {
    return createExpression(literal, splice(literal, range, "{" + text + "}"));
  }

  /** A heredoc interpolates as a double-quoted string does. */
  protected static PhpPsiElement insertIntoHeredoc(@NotNull StringLiteralExpression literal, @NotNull TextRange range, @NotNull String text) {
    return insertIntoStringByEmbeding(literal, range, text);
  }

  @NotNull
  private static String splice(@NotNull PsiElement element, @NotNull TextRange range, @NotNull String text) {
    TextRange inElement = range.shiftLeft(element.getTextRange().getStartOffset());
    String elementText = element.getText();
    return elementText.substring(0, inElement.getStartOffset()) + text + elementText.substring(inElement.getEndOffset());
  }

  @NotNull
  private static PhpPsiElement createExpression(@NotNull PsiElement context, @NotNull String text) {
    return PhpPsiElementFactory.createPhpPsiFromText(context.getProject(), PhpExpression.class, text + ";");
  }

  /**
   * Collects, in the scope, the elements of the sample's kind and text. Each context element met on
   * the way (function, field, parameter, define(), class) is put on the stack and handed to
   * {@link #processContext}: false leaves it out; {@link #skip} set there leaves out what stands
   * directly in it, until a nested context clears it.
   */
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
      MultiMap<PsiElement, PsiElement> occurrences = MultiMap.create();
      init();
      collect(myScope, occurrences);
      return occurrences;
    }

    private void collect(@NotNull PsiElement parent, @NotNull MultiMap<PsiElement, PsiElement> occurrences) {
      for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (CONTEXT.value(child)) {
          boolean skipped = skip;
          contextStack.push(child);
          if (processContext(child)) collect(child, occurrences);
          contextStack.pop();
          skip = skipped;
        }
        else if (!skip && isOccurrence(child)) {
          occurrences.putValue(contextStack.isEmpty() ? myScope : contextStack.peek(), child);
        }
        else {
          collect(child, occurrences);
        }
      }
    }

    private boolean isOccurrence(@NotNull PsiElement element) {
      return element.getClass() == mySample.getClass() && StringUtil.equals(element.getText(), mySample.getText());
    }
  }
}
