/*
 * Implements the PHP extract-method refactoring by turning the editor selection into either a run
 * of sibling statements (optionally bounded by comments) or one expression, checking it can be
 * moved, asking the user for settings, and then rewriting the code. The entry point resolves the
 * selection, builds a block or expression code fragment, and derives input and output variables
 * from the scope's control flow. It then shows a dialog whose result doubles as the settings
 * object. Inside one undoable write command it inserts the new function or method, replaces the
 * selection with a call, and optionally replaces duplicates elsewhere. Settings must be computed
 * before that command starts, and any PhpRefactoringErrorException raised along the way is turned
 * into an error hint by the public invoke.
 */
package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.extractMethod.ExtractMethodHelper;
import com.intellij.refactoring.extractMethod.SimpleDuplicatesFinder;
import com.intellij.refactoring.extractMethod.SimpleMatch;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.util.AbstractVariableData;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpBreakContinueInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInterruptScriptInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpThrowInstruction;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.RWAccess;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpRefactoringErrorException;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import com.jetbrains.php.refactoring.validation.PhpFunctionInScopeConflictDetector;
import com.jetbrains.php.refactoring.validation.PhpMethodConflictDetector;
import com.jetbrains.php.ui.PhpUiUtil;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExtractMethodHandler implements RefactoringActionHandler {
  /**
   * Generator for the definition text that deliberately writes no return type; insertReturnType
   * adds one afterwards from the inserted function's inferred local type.
   */
  private static final PhpFunctionCodeGenerator IMPLEMENTATION = new PhpFunctionCodeGenerator.PhpFunctionImplementationGenerator() {
    @Override
    protected void appendReturnTypePart(StringBuilder builder, String returnTypeText) {
      // return type is inserted separately after the definition is created
    }
  };
  /**
   * Used for debug traces of generated code and for error reports when a fragment fails
   * validation.
   */
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodHandler");
  public static final String REFACTORING_NAME = PhpBundle.message("refactoring.extract.method.name");
  /**
   * Help topic passed both to the error hint and to the undoable command.
   */
  private static final String HELP_ID = "refactoring.extractMethod";

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file, final DataContext dataContext) {
    // The data context is not needed; the selection is read from the editor alone.
    invoke(project, editor, file);
  }

  /**
   * Element-array invocation is a no-op, so the refactoring only runs from an editor selection.
   */
  @Override
  public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
  }

  /**
   * Any refusal raised while analysing the selection ends here; in unit-test mode it is rethrown
   * as a hint exception so tests can assert the message, otherwise it is shown next to the caret
   * prefixed with the generic cannot-refactor text.
   */
  public final void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    try {
      _invoke(editor, file);
    } catch (PhpRefactoringErrorException e) {
      String errorMessage = e.getMessage();
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        throw new CommonRefactoringUtil.RefactoringErrorHintException(errorMessage);
      }
      String message = RefactoringBundle.getCannotRefactorMessage(errorMessage);
      CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, HELP_ID);
    }
  }

  /**
   * Normalises the selection and decides between the statement-block path and the expression path,
   * throwing a PhpRefactoringErrorException with a user-facing message whenever the selection fits
   * neither.
   */
  private void _invoke(@NotNull Editor editor, @NotNull PsiFile file) throws PhpRefactoringErrorException {
    if (!file.isWritable()) {
      throw new PhpRefactoringErrorException(PhpBundle.message("refactoring.common.file.read.only"));
    }

    // Keeps the caret visible so the dialog or error hint that follows relates to code the user
    // can see.
    editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
    SelectionModel selectionModel = editor.getSelectionModel();
    // With only a caret, the caret's line becomes the selection, so invoking on a single statement
    // line works without selecting it.
    if (!selectionModel.hasSelection()) {
      editor.getSelectionModel().selectLineAtCaret();
    }

    // Offsets are read after the optional selectLineAtCaret so the new line range is used.
    int startOffset = selectionModel.getSelectionStart();
    int endOffset = selectionModel.getSelectionEnd();
    PsiElement startElement = file.findElementAt(startOffset);
    // selectionEnd is exclusive
    PsiElement endElement = file.findElementAt(endOffset - 1);
    // Leading whitespace is skipped: a selection starting at offset 10 where whitespace spans 10
    // to 12 moves startOffset to 12 and picks the token there.
    if (startElement instanceof PsiWhiteSpace) {
      startOffset = startElement.getTextRange().getEndOffset();
      startElement = file.findElementAt(startOffset);
    }
    // Trailing whitespace is trimmed the same way; endOffset becomes the whitespace start and the
    // last token is looked up one character before it.
    if (endElement instanceof PsiWhiteSpace) {
      endOffset = endElement.getTextRange().getStartOffset();
      endElement = file.findElementAt(endOffset - 1);
    }

    // Both ends must fall exactly on token boundaries; a selection that cuts a token in half fails
    // this test and is rejected with the "set of statements or an expression" message.
    if (startElement != null
        && startElement.getTextRange().getStartOffset() == startOffset
        && endElement != null
        && endElement.getTextRange().getEndOffset() == endOffset) {

      // A selection starting inside a comment starts the block at that comment, while the first
      // statement is the next sibling that is neither comment nor whitespace, widened to the
      // outermost non-group statement ending where that sibling ends.
      PsiComment startComment = PsiTreeUtil.getParentOfType(startElement, PsiComment.class, false);
      PsiElement blockStartElement;
      Statement startStatement;
      if (startComment != null) {
        blockStartElement = startComment;
        startStatement = findEndStatement(null,
            PhpPsiUtil.getNextSibling(
                blockStartElement,
                PhpPsiUtil.PSI_COMMENT_INSTANCEOF,
                PhpPsiUtil.PSI_WHITE_SPACE_INSTANCEOF));
      }
      else {
        // Without a comment the block starts at the outermost statement beginning exactly at the
        // selection start.
        startStatement = findStartStatement(startElement);
        blockStartElement = startStatement;
      }

      PsiComment endComment = PsiTreeUtil.getParentOfType(endElement, PsiComment.class, false);
      PsiElement blockEndElement;
      Statement endStatement;
      // An end comment bounds the block, and the end statement is the previous real sibling,
      // bounded so it cannot grow into a statement that strictly encloses the block start.
      if (endComment != null) {
        blockEndElement = endComment;
        endStatement = findEndStatement(blockStartElement,
            PhpPsiUtil.getPrevSibling(blockEndElement, PhpPsiUtil.PSI_COMMENT_INSTANCEOF, PhpPsiUtil.PSI_WHITE_SPACE_INSTANCEOF));
      }
      else {
        endStatement = findEndStatement(blockStartElement, endElement);
        blockEndElement = endStatement;
      }

      // A null here means the selection is not a run of whole statements, so the code falls
      // through to the expression path instead.
      if (blockStartElement != null && blockEndElement != null && startStatement != null && endStatement != null) {
        // check startElement and endElement have the same parent statement, or they are comments
        if (blockStartElement.getParent() == blockEndElement.getParent() && startStatement.getParent() == endStatement.getParent()) {
          // The nearest function, method or file that owns the variables the fragment uses; the
          // statement path assumes one always exists.
          PhpScopeHolder scopeHolder = PsiTreeUtil.getParentOfType(startStatement, PhpScopeHolder.class, false);
          assert scopeHolder != null;
          PhpExtractMethodBlockCodeFragment codeFragment =
              new PhpExtractMethodBlockCodeFragment(file, scopeHolder, blockStartElement, blockEndElement, startStatement, endStatement);
          // A non-empty validation string marks an internal inconsistency; it is logged as an
          // error while the user only sees a generic message.
          String error = codeFragment.validate();
          if (StringUtil.isNotEmpty(error)) {
            LOG.error(error);
            throw new PhpRefactoringErrorException(PhpBundle.message("refactoring.extract.method.error.can.not.extract.statements"));
          }
          // Guards against a fragment whose computed end precedes its start, which would make the
          // later selection and deletion ranges invalid.
          int length = codeFragment.getEndOffset() - codeFragment.getStartOffset();
          if (length < 0) {
            LOG.error("Can not extract text from: '" + blockStartElement.getText() + "', to: '" + blockEndElement.getText() + "'");
            throw new PhpRefactoringErrorException(PhpBundle.message("refactoring.extract.method.error.can.not.extract.statements"));
          }
          extractFromBlock(editor, codeFragment);
        }
        else {
          throw new PhpRefactoringErrorException(PhpBundle
              .message("refactoring.extract.method.error.a.set.of.statements.should.be.from.the.same.code.block"));
        }
      }
      else {
        // The expression must start at startOffset and end exactly at endOffset, so selecting only
        // part of a larger expression is refused.
        PhpExpression expressionAtRange = PsiTreeUtil.findElementOfClassAtRange(file, startOffset, endOffset, PhpExpression.class);
        if (expressionAtRange != null && expressionAtRange.getTextRange().getEndOffset() == endOffset) {
          // The search stops at PhpClass, so an expression in a class body outside any method,
          // such as a field default, yields null and is reported as an unsupported context.
          PhpScopeHolder scopeHolder =
              PsiTreeUtil.getParentOfType(expressionAtRange, PhpScopeHolder.class, false, new Class[]{PhpClass.class});
          if (scopeHolder == null) {
            throw new PhpRefactoringErrorException(PhpBundle.message("refactoring.common.not.supported.context", REFACTORING_NAME));
          }

          // Assignment targets and other write accesses cannot be replaced by a call, so they are
          // refused alongside expressions the utility considers non-extractable.
          if (!PhpRefactoringUtil.isExtractableExpression(expressionAtRange)) {
            throw new PhpRefactoringErrorException(PhpBundle.message("refactoring.common.not.extractable.expression"));
          }
          else if (expressionAtRange instanceof RWAccess && ((RWAccess)expressionAtRange).isWriteAccess()) {
            throw new PhpRefactoringErrorException(PhpBundle.message("refactoring.common.not.extractable.expression"));
          }

          PhpExtractMethodExpressionCodeFragment fragment =
              new PhpExtractMethodExpressionCodeFragment(file, scopeHolder, expressionAtRange);
          String error = fragment.validate();
          if (StringUtil.isNotEmpty(error)) {
            LOG.error(error);
            throw new PhpRefactoringErrorException(PhpBundle.message("refactoring.common.fail.to.extract.expression"));
          }
          extractFromExpression(editor, fragment);
        } else {
          throw new PhpRefactoringErrorException(PhpBundle
                                                     .message("refactoring.extract.method.error.selected.block.should.represent" +
                                                              ".a.set.of.statement.or.an.expression"));
        }
      }
    } else {
      throw new PhpRefactoringErrorException(PhpBundle
                                                 .message("refactoring.extract.method.error.selected.block.should.represent" +
                                                          ".a.set.of.statement.or.an.expression"));
    }
  }

  /**
   * Climbs from the first selected token through enclosing statements as long as they start at the
   * same offset, remembering the outermost one that is not a brace block. For "$a = foo();" inside
   * "{ ... }" it returns the expression statement, because the group starts at the brace and ends
   * the climb. It returns null when no statement starts at the token, for example when the
   * selection begins mid-expression.
   */
  @Nullable
  private static Statement findStartStatement(@Nullable PsiElement startElement) {
    if (startElement == null) {
      return null;
    }
    int startOffset = startElement.getTextRange().getStartOffset();
    Statement prevStatement = null;
    for (Statement curStatement = PsiTreeUtil.getParentOfType(startElement, Statement.class, false); curStatement != null;
         curStatement = PsiTreeUtil.getParentOfType(curStatement, Statement.class)) {
      if (curStatement.getTextRange().getStartOffset() != startOffset) {
        break;
      }
      // Brace groups are passed over but the climb continues through them, so a statement wrapping
      // a group at the same offset can still be chosen.
      if (!(curStatement instanceof GroupStatement)) {
        prevStatement = curStatement;
      }
    }
    return prevStatement;
  }

  /**
   * Mirror of findStartStatement for the selection end: climbs statements that end at the last
   * token's end offset and keeps the outermost non-group one. It also stops before any statement
   * that strictly contains the block start, so the end statement cannot swallow the whole
   * selection and remains a sibling of the start. With a null start element only the offset test
   * applies.
   */
  @Nullable
  private static Statement findEndStatement(@Nullable PsiElement startElement, @Nullable PsiElement endElement) {
    if (endElement == null) {
      return null;
    }
    int endOffset = endElement.getTextRange().getEndOffset();
    Statement prevElement = null;

    Statement curStatement = PsiTreeUtil.getParentOfType(endElement, Statement.class, false);
    TextRange startElementRange = startElement == null ? null : startElement.getTextRange();
    while (curStatement != null) {
      if (curStatement.getTextRange().getEndOffset() != endOffset) {
        break;
      }
      if (strictContains(curStatement, startElementRange)) {
        break;
      }
      if (!(curStatement instanceof GroupStatement)) {
        prevElement = curStatement;
      }
      curStatement = PsiTreeUtil.getParentOfType(curStatement, Statement.class);
    }
    return prevElement;
  }

  /**
   * True only for a non-null range that lies inside the element without being equal to it, so a
   * statement that coincides exactly with the start element does not stop the climb.
   */
  private static boolean strictContains(@NotNull PsiElement element, @Nullable TextRange textRange) {
    TextRange elementTextRange = element.getTextRange();
    return textRange != null &&
           !elementTextRange.equalsToRange(textRange.getStartOffset(), textRange.getEndOffset()) && elementTextRange.contains(textRange);
  }

  /**
   * The enclosing statement serves as the insertion anchor when the new function has to go inside
   * a closure or file-level code. A null settings result means the dialog was cancelled, and
   * nothing is changed.
   */
  private void extractFromExpression(@NotNull final Editor editor, @NotNull final PhpExtractMethodExpressionCodeFragment fragment)
      throws PhpRefactoringErrorException {
    final Statement anchorStatement = PsiTreeUtil.getParentOfType(fragment.getExpression(), Statement.class);
    assert anchorStatement != null;
    final Project project = fragment.getScopeHolder().getProject();
    // calculate settings outside of a write command
    final PhpExtractMethodSettings settings = _getSettings(fragment);
    if (settings == null) {
      return;
    }
    CommandProcessor.getInstance().executeCommand(
        project,
        () -> {
          // The definition is inserted while the original expression is still in the tree, and
          // only then is the expression swapped for the call; the node returned by replace is the
          // one actually in the tree and is used for the caret and the duplicate search.
          ApplicationManager.getApplication().runWriteAction(() -> {
            editor.getSelectionModel().removeSelection();
            PhpExpression callExpression = createCallExpression(fragment, settings);
            PsiElement functionDefinition = addFunctionDefinition(fragment, settings, anchorStatement);
            PhpExpression fragmentExpression = fragment.getExpression();
            PsiElement callElement = fragmentExpression.replace(callExpression);
            setSelectionAndCaret(editor, callElement);

            if (settings.processDuplicates()) {
              processDuplicates(functionDefinition, callElement, fragment, editor);
            }
          });
        },
        REFACTORING_NAME, HELP_ID
    );
  }

  /**
   * Builds a finder keyed on the fragment's statements, treating every distinct input variable
   * name as a parameter and matching the output variable names.
   */
  @NotNull
  public static PhpSimpleDuplicatesFinder createDuplicatesFinder(@NotNull PhpExtractMethodCodeFragment fragment) {
    return new PhpSimpleDuplicatesFinder(
        fragment.getStartStatement(), fragment.getEndStatement(),
        transform(getInputVariables(fragment)),
        castOutput(getOutputVariables(fragment))
    );
  }

  /**
   * Checks the statement block for control flow that a single call could not reproduce, then asks
   * for settings and performs the rewrite. The fragment range, which may include bounding
   * comments, is selected again so the user sees exactly what will move while the dialog is open.
   */
  private void extractFromBlock(@NotNull final Editor editor, @NotNull final PhpExtractMethodBlockCodeFragment fragment)
      throws PhpRefactoringErrorException {
    editor.getSelectionModel().setSelection(fragment.getStartOffset(), fragment.getEndOffset());
    PhpScopeHolder scopeHolder = fragment.getScopeHolder();
    final Project project = scopeHolder.getProject();
    PhpControlFlow controlFlow = scopeHolder.getControlFlow();
    final PhpStatementInstruction startInstruction = PhpControlFlowUtil.getStatementInstruction(controlFlow, fragment.getStartStatement());
    PhpStatementInstruction endInstruction = PhpControlFlowUtil.getStatementInstruction(controlFlow, fragment.getEndStatement());
    if (startInstruction != null && endInstruction != null) {
      Ref<Boolean> isBreakContinueOutExistsRef = new Ref<>(false);
      // The first successor walk never leaves the fragment, because statements outside it return
      // false. Any break or continue whose target lies outside the fragment, such as "break;"
      // inside a selected loop body whose loop is not selected, causes a refusal.
      PhpControlFlowUtil.processSuccessors(startInstruction, true, new PhpInstructionProcessor() {
        @Override
        public boolean processStatementInstruction(PhpStatementInstruction instruction) {
          return fragment.contains(instruction.getStatement().getTextRange());
        }

        @Override
        public boolean processBreakContinueInstruction(PhpBreakContinueInstruction gotoInstruction) {
          Statement targetStatement = gotoInstruction.getTargetStatement();
          if (targetStatement != null && !fragment.contains(targetStatement.getTextRange())) {
            isBreakContinueOutExistsRef.set(true);
          }
          return true;
        }
      });
      if (isBreakContinueOutExistsRef.get()) {
        throw new PhpRefactoringErrorException(PhpBundle
                                                   .message("refactoring.extract.method.error.there.are.break.continue.operators.which" +
                                                            ".can.interrupt.execution"));
      }

      // The second walk stops at throws and records whether normal flow can leave the fragment and
      // whether a return is reachable. Both at once, as in "if ($x) return 1; $y = 2;" followed by
      // more code, mean some paths exit the caller while others continue, which one call statement
      // cannot express.
      Ref<Boolean> isOutStatementReachableRef = new Ref<>(false);
      Ref<Boolean> isReturnReachableRef = new Ref<>(false);
      PhpControlFlowUtil.processSuccessors(startInstruction, true, new PhpInstructionProcessor() {
        @Override
        public boolean processStatementInstruction(PhpStatementInstruction instruction) {
          if (!fragment.contains(instruction.getStatement().getTextRange())) {
            isOutStatementReachableRef.set(true);
            return false;
          }
          return true;
        }

        @Override
        public boolean processThrowInstruction(PhpThrowInstruction instruction) {
          return false;
        }

        @Override
        public boolean processReturnInstruction(PhpReturnInstruction instruction) {
          isReturnReachableRef.set(true);
          return false;
        }
      });

      if (isOutStatementReachableRef.get() && isReturnReachableRef.get()) {
        throw new PhpRefactoringErrorException(PhpBundle
                                                   .message("refactoring.extract.method.error.inconsistent.return" +
                                                            ".points.in.selected.code.fragment"));
      }

      // calculate settings outside of a write command
      final PhpExtractMethodSettings settings = _getSettings(fragment);
      if (settings == null) {
        return;
      }
      CommandProcessor.getInstance().executeCommand(
          project,
          () -> {
            // The order matters: the call statement is built first because its return prefix comes
            // from scanning the original fragment. The definition is inserted relative to
            // startElement before the block is deleted, and only then is the block replaced.
            ApplicationManager.getApplication().runWriteAction((Runnable)() -> {
              editor.getSelectionModel().removeSelection();
              final Statement callStatement = createCallStatement(fragment, settings);
              final PsiElement startElement = fragment.getStartElement();
              PsiElement functionDefinition = addFunctionDefinition(fragment, settings, startElement);
              final PsiElement callElement = replaceWithCall(callStatement, startElement, fragment);
              setSelectionAndCaret(editor, callElement);

              if (settings.processDuplicates()) {
                processDuplicates(functionDefinition, callElement, fragment, editor);
              }
            });
          },
          REFACTORING_NAME, HELP_ID
      );
    }
    else {
      // Reached when either boundary statement has no instruction in the scope's control flow.
      throw new PhpRefactoringErrorException(PhpBundle
                                                 .message("refactoring.extract.method" +
                                                          ".error.a.set.of.statements.should.be.from.the.same.code.block"));
    }
  }

  /**
   * Searches the current scope holder and the sibling methods for code matching the fragment, and
   * lets the shared helper replace each match the user accepts. The call element is refreshed
   * after pending PSI post-processing, because the earlier reference may no longer be valid. Each
   * accepted match receives a copy of the replacement, so every match gets its own node.
   */
  private static void processDuplicates(PsiElement functionDefinition,
                                        PsiElement callElement,
                                        PhpExtractMethodCodeFragment fragment,
                                        @NotNull Editor editor) {
    SimpleDuplicatesFinder finder = createDuplicatesFinder(fragment);

    finder.setReplacement(callElement);
    PhpScopeHolder holder = PhpPsiUtil.getScopeHolder(callElement);
    List<PsiElement> elements = collectDuplicateScopes(holder, functionDefinition);
    callElement = CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(callElement);
    ExtractMethodHelper.processDuplicates(callElement,
                                          functionDefinition,
                                          elements,
                                          finder,
                                          editor,
                                          pair -> replaceElements(pair.first, pair.second.copy()));
  }

  /**
   * The scope holder comes first, followed by every method of the class that received the new
   * definition, excluding the definition itself and the holder. For a top-level function no class
   * is found, so only the holder is searched.
   */
  @NotNull
  public static List<PsiElement> collectDuplicateScopes(PhpScopeHolder holder, PsiElement functionDefinition) {
    List<PsiElement> elements = new ArrayList<>();
    elements.add(holder);
    PhpClass phpClass = (PhpClass)PhpPsiUtil.getParentByCondition(functionDefinition, PhpClass.INSTANCEOF);
    if (phpClass != null) {
      for (Method it : phpClass.getMethods()) {
        if (!it.equals(functionDefinition) && !it.equals(holder)) {
          elements.add(it);
        }
      }
    }
    return elements;
  }

  /**
   * Turns a match into the list of sibling elements from its first to its last element.
   */
  private static void replaceElements(@NotNull SimpleMatch match, @NotNull PsiElement callElement) {
    List<PsiElement> elementsRange = PsiTreeUtil.getElementsOfRange(match.getStartElement(), match.getEndElement());
    replaceElements(elementsRange, callElement);
  }

  /**
   * Replaces the first element with the call and deletes the remaining siblings through the last
   * one; a match of three statements thus becomes one call. The list must be non-empty and its
   * elements must share a parent.
   */
  @NotNull
  private static PsiElement replaceElements(@NotNull List<? extends PsiElement> elementsRange, @NotNull PsiElement callElement) {
    callElement = elementsRange.get(0).replace(callElement);
    if (elementsRange.size() > 1) {
      callElement.getParent().deleteChildRange(elementsRange.get(1), elementsRange.get(elementsRange.size() - 1));
    }
    return callElement;
  }

  /**
   * Keeps the iteration order of the given set, which for getOutputVariables is first-seen order.
   */
  @NotNull
  private static List<String> castOutput(Set<PhpPsiElement> outPuts) {
    return outPuts.stream().map(e -> e.getName()).collect(Collectors.toList());
  }

  /**
   * Distinct variable names become parameter entries whose new and original names are equal, so
   * the array length equals the number of distinct input names.
   */
  private static AbstractVariableData[] transform(Set<PhpPsiElement> inputVars) {
    Set<String> inputVarSet = ContainerUtil.map2Set(inputVars, item -> item.getName());
    AbstractVariableData[] answer = new AbstractVariableData[inputVarSet.size()];
    int i = 0;
    for (CharSequence item : inputVarSet) {
      answer[i] = new AbstractVariableData();
      answer[i].name = item.toString();
      answer[i].originalName = item.toString();
      answer[i].passAsParameter = true;
      i++;
    }
    return answer;
  }

  /**
   * The call has to be added before startElement is deleted, since startElement is the insertion
   * anchor; the delete then removes everything from startElement through the fragment's end
   * element.
   */
  public static PsiElement replaceWithCall(Statement callStatement,
                                           PsiElement startElement,
                                           @NotNull PhpExtractMethodBlockCodeFragment fragment) {
    final PsiElement callElement = startElement.getParent().addBefore(callStatement, startElement);
    startElement.getParent().deleteChildRange(startElement, fragment.getEndElement());
    return callElement;
  }

  /**
   * Leaves the caret at the call's text offset with nothing selected.
   */
  private static void setSelectionAndCaret(@NotNull final Editor editor, @NotNull final PsiElement callElement) {
    editor.getSelectionModel().removeSelection();
    editor.getCaretModel().moveToOffset(callElement.getTextOffset());
  }

  /**
   * Inserts the definition first, then applies the parameter renames from the dialog, then the
   * optional PHPDoc, then the return type. The doc comment is built after renaming so its tags use
   * the new names, and it is dropped when it would have neither param nor return tags.
   */
  private static PsiElement addFunctionDefinition(@NotNull PhpExtractMethodCodeFragment fragment,
                                                  @NotNull PhpExtractMethodSettings settings,
                                                  @NotNull PsiElement startElement) {
    final PsiElement function = insertDefinition(fragment, settings, startElement);
    renameParametersInFunction(function, settings.getParameters());
    if (settings.generatePhpDoc()) {
      PhpDocComment comment = PhpDocCommentGenerator.constructDocComment(startElement.getProject(), function, false);
      PsiElement parent = function.getParent();
      if (parent != null && !isEmptyComment(comment)) {
        parent.addBefore(comment, function);
      }
    }

    // The return type is taken from the type inferred for the inserted function, so the body must
    // already be in place before this point.
    if (function instanceof Function) {
      PhpType localType = ((Function)function).getLocalType(true);
      PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(function);
      String retType = getReturnTypePresentation(function.getProject(), localType, scopeForUseOperator, (Function)function);
      if (retType != null) {
        insertReturnType(function, retType);
      }
    }
    return function;
  }

  /**
   * Returns the return type to write, or null to write none. Null results when the language level
   * lacks return types, or when the presentation is empty, "$this", a union containing "|", mixed,
   * or void on a level without void returns. An int local type gives "int", while "int|string"
   * gives null. In a method "$this" is first replaced by the class name, and it stays "$this"
   * (thus null) only if no containing class is found.
   */
  @Nullable
  public static String getReturnTypePresentation(Project project,
                                                 @NotNull PhpType localType,
                                                 PhpPsiElement scopeForUseOperator,
                                                 Function function) {
    String retType = null;
    if (PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel().hasFeature(PhpLanguageFeature.RETURN_TYPES)) {
      retType = PhpDocUtil.getTypePresentation(project, localType, scopeForUseOperator);

      if (retType.equals("$this") && function instanceof Method) {
        PhpClass containingClass = ((Method)function).getContainingClass();
        retType = containingClass != null ? containingClass.getName() : retType;
      }
      if (retType.isEmpty() ||
          (retType.equals("$this") ||
           retType.contains("|")) ||
          localType.equals(PhpType.MIXED)
          || (localType.equals(PhpType.VOID) &&
              !PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel().hasFeature(PhpLanguageFeature.RETURN_VOID))) {
        return null;
      }
    }
    return retType;
  }

  /**
   * Inserts ":" and the type just before the body, giving "function f($a): int { ... }"; a
   * definition whose last child is not a body group is left unchanged.
   */
  private static void insertReturnType(PsiElement function, String retType) {
    PsiElement lastChild = function.getLastChild();
    if (lastChild instanceof GroupStatement) {
      function.addBefore(PhpPsiElementFactory.createFromText(function.getProject(), PhpTokenTypes.opCOLON, ":"), lastChild);
      function.addBefore(PhpPsiElementFactory.createReturnType(function.getProject(), retType), lastChild);
    }
  }

  /**
   * A null comment also counts as empty.
   */
  private static boolean isEmptyComment(@Nullable PhpDocComment comment) {
    return comment == null || comment.getParamTags().size() == 0 && comment.getReturnTag() == null;
  }

  /**
   * Places the new definition according to the scope. In a method scope it becomes a member of the
   * same class. After a named function it is added as the next sibling. In a closure or file-level
   * code it goes into the first brace group, before the direct child that contains the anchor. The
   * asserts require a containing class in the first case and, in the last case, an anchor inside
   * that group. patchDefinition runs on the free-standing definition in every case, before
   * insertion.
   */
  private static PsiElement insertDefinition(@NotNull PhpExtractMethodCodeFragment fragment,
                                             @NotNull PhpExtractMethodSettings settings,
                                             @NotNull PsiElement anchorElement) {
    PhpScopeHolder scopeHolder = fragment.getScopeHolder();
    Project project = scopeHolder.getProject();
    Function definition = createDefinition(scopeHolder.getProject(), settings, scopeHolder instanceof Method);
    if (scopeHolder instanceof Method) {
      patchDefinition(settings, definition);
      PhpClass clazz = ((Method)scopeHolder).getContainingClass();
      assert clazz != null;
      return PhpCodeEditUtil.insertClassMember(clazz, definition);
    }

    patchDefinition(settings, definition);
    if (scopeHolder instanceof Function && !(((Function)scopeHolder).isClosure())) {
      return scopeHolder.getParent().addAfter(definition, scopeHolder);
    }

    GroupStatement groupStatement = PsiTreeUtil.findChildOfType(scopeHolder, GroupStatement.class);
    assert groupStatement != null;
    PsiElement curChild = groupStatement.getFirstChild();
    while (curChild != null && !PsiTreeUtil.isAncestor(curChild, anchorElement, false)) {
      curChild = curChild.getNextSibling();
    }
    assert curChild != null;
    return groupStatement.addBefore(definition, curChild);
  }

  /**
   * Parses the generated text either as a class method or as a plain function, depending on the
   * flag.
   */
  @NotNull
  public static Function createDefinition(@NotNull Project project,
                                          @NotNull PhpExtractMethodSettings settings,
                                          boolean method) {
    if (method) {
      return PhpPsiElementFactory.createMethod(project, generateFunctionText(settings));
    }
    return PhpPsiElementFactory.createFunction(project, generateFunctionText(settings));
  }

  /**
   * Adds the return statements the extracted body needs. Normally it appends "return <argument>;"
   * at the end when required. When breaks are to become returns, each break that directly precedes
   * the exit point (ignoring back edges) is replaced by a return. If the exit point has more
   * predecessors than breaks found, some paths run off the end, so the trailing return is added
   * too. For example, predecessors {break, last statement} give 1 < 2 and the trailing return is
   * added.
   */
  private static void patchDefinition(@NotNull PhpExtractMethodSettings settings, @NotNull final PhpScopeHolder function) {
    String returnArgument = generateReturnArgument(settings);

    if (!settings.isReplaceBreakContinueWithReturn()) {
      addReturnStatementToEndOfFunctionIfNeeded(returnArgument, function);
    }
    else {
      final Collection<Statement> breakStatements = new HashSet<>();
      PhpExitPointInstruction exitPoint = function.getControlFlow().getExitPoint();
      PhpControlFlowUtil.processPredecessorsIgnoreBackEdges(exitPoint, false, new PhpInstructionProcessor() {
        @Override
        public boolean processStatementInstruction(PhpStatementInstruction instruction) {
          Statement statement = instruction.getStatement();
          if (statement instanceof PhpBreak) {
            breakStatements.add(statement);
          }
          // Returning false stops each backward path at its first statement, so only statements
          // that reach the exit directly are examined.
          return false;
        }
      });
      PhpReturn returnStatement = PhpPsiElementFactory.createReturnStatement(function.getProject(), returnArgument);
      for (Statement breakStatement : breakStatements) {
        breakStatement.replace(returnStatement);
      }

      if (breakStatements.size() < exitPoint.getPredecessors().size()) {
        addReturnStatementToEndOfFunctionIfNeeded(returnArgument, function);
      }
    }
  }

  /**
   * Builds the returned value: null when outputs go by reference or there are none, "$sum" for a
   * single output, and "array($a,$b)" for two. The multi-value form pairs with the "list($a,$b)="
   * prefix built from the same output set at the call site.
   */
  @Nullable
  public static String generateReturnArgument(@NotNull PhpExtractMethodSettings settings) {
    if (settings.isPassOutputByReference()) {
      return null;
    }

    StringBuilder returnArgumentBuilder = new StringBuilder();
    Set<PhpPsiElement> outputVariables = settings.getOutputVariables();
    if (outputVariables.size() == 0) {
      return null;
    }
    else if (outputVariables.size() == 1) {
      returnArgumentBuilder.append("$");
      returnArgumentBuilder.append(outputVariables.iterator().next().getName());
    }
    else {
      returnArgumentBuilder.append("array(");
      Iterator<PhpPsiElement> iterator = outputVariables.iterator();
      while (iterator.hasNext()) {
        returnArgumentBuilder.append("$").append(iterator.next().getName());
        if (iterator.hasNext()) {
          returnArgumentBuilder.append(",");
        }
      }
      returnArgumentBuilder.append(")");
    }
    return returnArgumentBuilder.toString();
  }

  /**
   * Does nothing for a null argument. Otherwise it scans backwards from the body's last child for
   * the last PHP element that is not doc content, and adds the return after it unless that element
   * already is a return. A body with no such element gets nothing.
   */
  private static void addReturnStatementToEndOfFunctionIfNeeded(String returnArgument, @NotNull PhpScopeHolder function) {
    if (returnArgument != null) {
      GroupStatement groupStatement = PhpPsiUtil.getChildOfType(function, PhpElementTypes.ANY_GROUP_STATEMENT);
      assert groupStatement != null;
      PsiElement child = PhpPsiUtil.getPrevSiblingByCondition(
          groupStatement.getLastChild(),
          element -> !(element instanceof PhpDocPsiElement) && element instanceof PhpPsiElement
      );
      if (child != null && !(child instanceof PhpReturn)) {
        PhpReturn returnStatement = PhpPsiElementFactory.createReturnStatement(function.getProject(), returnArgument);
        groupStatement.addAfter(returnStatement, child);
      }
    }
  }

  /**
   * The statement form prefixes the call with "return " or an assignment to the outputs; method
   * scopes call through $this-> or self::, and other scopes call a plain function.
   */
  private static Statement createCallStatement(@NotNull PhpExtractMethodBlockCodeFragment fragment,
                                               @NotNull PhpExtractMethodSettings settings) {
    final PhpScopeHolder scopeHolder = fragment.getScopeHolder();
    final Project project = scopeHolder.getProject();
    final Statement callStatement;
    if (scopeHolder instanceof Method) {
      String methodCallStatementText = generateMethodCallStatementText(settings, fragment);
      callStatement = PhpPsiElementFactory.createStatement(project, methodCallStatementText);
    }
    else {
      String functionCallStatementText = generateFunctionCallStatementText(settings, fragment);
      callStatement = PhpPsiElementFactory.createStatement(project, functionCallStatementText);
    }
    return callStatement;
  }

  /**
   * The expression form has no prefix, because the call takes the expression's place and its value
   * is used directly.
   */
  private static PhpExpression createCallExpression(@NotNull PhpExtractMethodCodeFragment fragment,
                                                    @NotNull PhpExtractMethodSettings settings) {
    final PhpScopeHolder scopeHolder = fragment.getScopeHolder();
    final PhpExpression callExpression;
    if (scopeHolder instanceof Method) {
      callExpression = PhpPsiElementFactory.createMethodReference(scopeHolder.getProject(), generateMethodCallText(settings));
    }
    else {
      callExpression = PhpPsiElementFactory.createFunctionReference(scopeHolder.getProject(), generateFunctionCallText(settings));
    }
    return callExpression;
  }

  /**
   * Derives the input and output variables first, then delegates to the overridable getSettings;
   * null means the dialog was cancelled.
   */
  @Nullable
  private PhpExtractMethodSettings _getSettings(@NotNull PhpExtractMethodCodeFragment fragment) {
    Set<PhpPsiElement> inputVariables = getInputVariables(fragment);
    Set<PhpPsiElement> outputVariables = getOutputVariables(fragment);
    if (LOG.isDebugEnabled()) {
      LOG.debug("input variables:" + inputVariables);
      LOG.debug("output variables:" + outputVariables);
    }

    return getSettings(fragment, inputVariables, outputVariables);
  }

  /**
   * Parameters of the generated function correspond by position to the dialog's list, and the
   * assert requires equal lengths. For each parameter renamed to a non-empty name, references
   * within its use scope (other than the parameter itself) are collected, so usages in the body
   * follow the rename. A null element or list leaves the function untouched.
   */
  private static void renameParametersInFunction(@Nullable PsiElement element,
                                                 @Nullable List<? extends PhpExtractMethodParameterInfo> newParameters) {
    if (element == null || newParameters == null) {
      return;
    }
    Function function = (Function)element;
    Parameter[] parameters = function.getParameters();
    assert parameters.length == newParameters.size();

    for (int i = 0; i < parameters.length; i++) {
      PhpExtractMethodParameterInfo newParameter = newParameters.get(i);
      if (newParameter.nameWasChanged()) {
        Parameter parameter = parameters[i];
        CharSequence newName = newParameter.getNewName();
        // do not allow empty names
        if (!StringUtil.isEmpty(newName)) {
          List<UsageInfo> list = new ArrayList<>();
          for (PsiReference reference : ReferencesSearch.search(parameter, parameter.getUseScope()).findAll()) {
            if (reference.getElement() != parameter) {
              list.add(new UsageInfo(reference));
            }
          }
          renameParameter(parameter, newName.toString(), list.toArray(UsageInfo.EMPTY_ARRAY));
        }
      }
    }
  }

  /**
   * Delegates to the rename processor registered for the parameter, passing the collected usages
   * and no listener.
   */
  private static void renameParameter(Parameter parameter, String newName, UsageInfo[] infos) {
    RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(parameter);
    processor.renameElement(parameter, newName, infos, null);
  }

  /**
   * Wraps the fragment text in a separate function so its control flow can be analysed in
   * isolation, then opens the method or function dialog. A break or continue reaching that
   * function's exit directly, with a non-null target, enables the replace-break-with-return
   * option. The dialog itself is returned as the settings, or null when it is not confirmed.
   */
  @Nullable
  protected PhpExtractMethodSettings getSettings(@NotNull PhpExtractMethodCodeFragment fragment,
                                                 @NotNull Set<PhpPsiElement> inputVariables,
                                                 @NotNull Set<PhpPsiElement> outputVariables) {
    PhpScopeHolder scopeHolder = fragment.getScopeHolder();
    Project project = scopeHolder.getProject();

    String dummyFunctionText = generateDummyFunction(fragment);
    Function dummyFunction = PhpPsiElementFactory.createFunction(project, dummyFunctionText);

    final Ref<Statement> breakContinueTarget = new Ref<>();
    PhpControlFlowUtil.processPredecessorsIgnoreBackEdges(
        dummyFunction.getControlFlow().getExitPoint(),
        false,
        new PhpInstructionProcessor() {
          @Override
          public boolean processStatementInstruction(PhpStatementInstruction instruction) {
            // Statement and script-interrupt instructions end the backward walk, so only break or
            // continue instructions adjacent to the exit are considered.
            return false;
          }

          @Override
          public boolean processInterruptScriptInstruction(PhpInterruptScriptInstruction instruction) {
            return false;
          }

          @Override
          public boolean processBreakContinueInstruction(PhpBreakContinueInstruction instruction) {
            breakContinueTarget.set(instruction.getTargetStatement());
            return false;
          }
        }
    );
    Statement breakContinueTargetStatement = breakContinueTarget.get();
    boolean isReplacedBreakContinueWithReturnEnabled = breakContinueTargetStatement != null;
    boolean isReplacedBreakContinueWithReturn = false;
    final PhpExtractMethodDialog dialog;
    if (scopeHolder instanceof Method) {
      Method method = (Method)scopeHolder;
      boolean isDeclareStaticEnabled;
      boolean isDeclareStatic;
      // A static method forces the new method to be static and disables the choice.
      if (method.isStatic()) {
        isDeclareStaticEnabled = false;
        isDeclareStatic = true;
      }
      else {
        // Otherwise any "$this" access in the fragment, such as "$this->x + 1", disables declaring
        // the new method static.
        Ref<Boolean> isDynamicContext = new Ref<>(false);
        PhpControlFlowUtil.processFlow(dummyFunction.getControlFlow(), new PhpInstructionProcessor() {
          @Override
          public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
            if (PhpLangUtil.equalsVariableNames("this", instruction.getVariableName())) {
              isDynamicContext.set(true);
              return false;
            }
            return true;
          }
        });
        isDeclareStaticEnabled = !isDynamicContext.get();
        isDeclareStatic = false;
      }
      PhpClass containingClass = method.getContainingClass();
      assert containingClass != null;
      // The method dialog checks name clashes against the containing class and starts from the
      // original method's access level.
      dialog = PhpExtractMethodDialog.createExtractMethodDialog(
          project,
          fragment,
          inputVariables,
          outputVariables,
          new PhpMethodConflictDetector(containingClass),
              isReplacedBreakContinueWithReturnEnabled, false, isDeclareStaticEnabled, isDeclareStatic, method.getAccess());
    }
    else {
      // Plain functions are checked for clashes in the enclosing namespace or, failing that, the
      // PHP file.
      PhpScopeHolder externalScope = getExternalScopeHolder(scopeHolder);
      dialog = PhpExtractMethodDialog.createExtractFunctionDialog(
          project,
          fragment,
          inputVariables,
          outputVariables,
          new PhpFunctionInScopeConflictDetector(externalScope),
          isReplacedBreakContinueWithReturnEnabled, false);
    }
    PhpUiUtil.show(dialog);
    if (!dialog.isOK()) {
      return null;
    }
    return dialog;
  }

  @Nullable
  private static PhpScopeHolder getExternalScopeHolder(@NotNull PhpScopeHolder scopeHolder) {
    // A namespace wins over the file, and a file of another type yields null.
    PsiElement namespace = PhpPsiUtil.getParentByCondition(scopeHolder, false, PhpNamespace.INSTANCEOF);
    if (namespace != null) {
      return (PhpNamespace)namespace;
    }
    PsiFile file = scopeHolder.getContainingFile();
    return file instanceof PhpFile ? (PhpFile)file : null;
  }

  /**
   * A variable counts as input when it is read inside the fragment and no earlier write inside the
   * fragment can precede that read, meaning its value must come from outside. For "$b = $a + 1; $c
   * = $b;" only $a is an input, since $b is written before it is read. Parameters of the enclosing
   * function always count as inputs even if written first. Each name is kept once, with the anchor
   * of its first access in flow order.
   */
  @NotNull
  private static Set<PhpPsiElement> getInputVariables(@NotNull PhpExtractMethodCodeFragment fragment) {
    PhpScopeHolder scopeHolder = fragment.getScopeHolder();
    final Set<CharSequence> predefinedVariables = scopeHolder.getPredefinedVariables();
    final Set<CharSequence> scopeParameters;
    if (scopeHolder instanceof Function) {
      Parameter[] parameters = ((Function)scopeHolder).getParameters();
      scopeParameters = new THashSet<CharSequence>();
      for (Parameter parameter : parameters) {
        String parameterName = parameter.getName();
        if (!StringUtil.isEmptyOrSpaces(parameterName)) {
          scopeParameters.add(parameterName);
        }
      }
    }
    else {
      scopeParameters = Collections.emptySet();
    }

    final Set<PhpPsiElement> set = new LinkedHashSet<>();
    final Set<String> names = new THashSet<>();
    PhpControlFlowUtil.processFlow(scopeHolder.getControlFlow(), new PhpInstructionProcessor() {
      @Override
      public boolean processAccessVariableInstruction(final PhpAccessVariableInstruction instruction) {
        PhpPsiElement anchor = instruction.getAnchor();
        if (fragment.contains(anchor.getTextRange())) {
          PhpAccessInstruction.Access access = instruction.getAccess();
          // Plain, light and read-write accesses all need the value to exist beforehand.
          if (access.isRead() || access.isLightRead() || access.isReadWrite()) {
            final CharSequence variableName = instruction.getVariableName();
            if (!isIgnoredVariables(variableName, predefinedVariables)) {
              final Ref<Boolean> hasWriteAccessRef = new Ref<>(false);
              // The backward search ignores back edges only at its start, so a write later in a
              // loop body does not hide a read at the loop head.
              PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(instruction, false, new PhpInstructionProcessor() {
                @Override
                public boolean processAccessVariableInstruction(PhpAccessVariableInstruction curInstruction) {
                  if (PhpLangUtil.equalsVariableNames(variableName, curInstruction.getVariableName())) {
                    if (fragment.contains(curInstruction.getAnchor().getTextRange())) {
                      PhpAccessInstruction.Access curAccess = curInstruction.getAccess();
                      if (curAccess.isWrite() || curAccess.isReadWrite()) {
                        hasWriteAccessRef.set(true);
                      }
                    }
                  }
                  return true;
                }
              });
              // Enclosing-function parameters bypass the write test, so they are always passed in.
              if (!hasWriteAccessRef.get() || scopeParameters.contains(variableName)) {
                if (names.add(variableName.toString())) {
                  set.add(anchor);
                }
              }
            }
          }
        }
        return true;
      }
    });
    return set;
  }

  /**
   * A variable counts as output when it is modified inside the fragment and its value is used
   * after it, for example "$sum = $a + $b;" followed by "echo $sum;" outside the selection.
   * Modifications include writes, reference writes, read-writes, reference reads, unsets and array
   * accesses that are not plain reads. A variable that is only written inside and never read
   * afterwards is not an output unless the scope references it.
   */
  @NotNull
  private static Set<PhpPsiElement> getOutputVariables(@NotNull PhpExtractMethodCodeFragment fragment) {
    PhpScopeHolder scopeHolder = fragment.getScopeHolder();
    final Set<CharSequence> predefinedVariables = scopeHolder.getPredefinedVariables();

    final Set<PhpPsiElement> set = new LinkedHashSet<>();
    final Set<String> names = new THashSet<>();

    PhpControlFlowUtil.processFlow(scopeHolder.getControlFlow(), new PhpInstructionProcessor() {
      @Override
      public boolean processAccessVariableInstruction(final PhpAccessVariableInstruction instruction) {
        PhpPsiElement anchor = instruction.getAnchor();
        if (fragment.contains(anchor.getTextRange())) {
          final PhpAccessInstruction.Access access = instruction.getAccess();
          if (access.isWrite() || access.isWriteRef() || access.isReadWrite() || access.isReadRef() || access.isUnset() ||
              !PhpWorkaroundUtil.getArrayAccess(instruction).isRead()) {
            final CharSequence variableName = instruction.getVariableName();
            if (!isIgnoredVariables(variableName, predefinedVariables)) {
              final Ref<Boolean> hasReadAccessRef = new Ref<>(false);
              PhpControlFlowUtil.processSuccessors(instruction, false, new PhpInstructionProcessor() {
                @Override
                public boolean processAccessVariableInstruction(PhpAccessVariableInstruction curInstruction) {
                  if (PhpLangUtil.equalsVariableNames(variableName, curInstruction.getVariableName())) {
                    if (!fragment.contains(curInstruction.getAnchor().getTextRange())) {
                      // For a by-reference read, any later access outside the fragment counts;
                      // otherwise only later reads do.
                      if (access.isReadRef()) {
                        hasReadAccessRef.set(true);
                      }
                      else {
                        PhpAccessInstruction.Access curAccess = curInstruction.getAccess();
                        if (curAccess.isRead() || curAccess.isReadRef() || curAccess.isLightRead() || curAccess.isReadWrite()) {
                          hasReadAccessRef.set(true);
                        }
                      }
                    }
                  }
                  return true;
                }
              });

              // Variables the scope holder references also become outputs, even without a later
              // read outside the fragment.
              if (hasReadAccessRef.get() || PhpControlFlowUtil.isReferenced(scopeHolder, instruction)) {
                if (names.add(variableName.toString())) {
                  set.add(anchor);
                }
              }
            }
          }
        }
        return true;
      }
    });
    return set;
  }

  /**
   * Superglobals and the scope's predefined variables are never turned into parameters or outputs.
   */
  private static boolean isIgnoredVariables(@NotNull CharSequence variableName, @NotNull Set<CharSequence> predefinedVariables) {
    return PhpLangUtil.isSuperGlobal(variableName) || predefinedVariables.contains(variableName);
  }

  /**
   * The fragment text is wrapped in a function declaration so a standalone control flow can be
   * built for it.
   */
  private static String generateDummyFunction(@NotNull PhpExtractMethodCodeFragment fragment) {
    return "public function dummyFunction() {" + fragment.generateCodeText() + "}";
  }

  /**
   * Produces the definition text without a return type, which is added after insertion.
   */
  @NotNull
  private static String generateFunctionText(@NotNull PhpExtractMethodSettings extractMethodSettings) {
    String functionText = IMPLEMENTATION.generate(extractMethodSettings);
    if (LOG.isDebugEnabled()) {
      LOG.debug("function: " + functionText);
    }
    return functionText;
  }

  /**
   * A return with a value inside the fragment yields a "return " prefix, so the call passes that
   * value on. Otherwise outputs not passed by reference are assigned: one output gives "$x=",
   * several give "list($a,$b)=". With no outputs, or outputs passed by reference, no prefix is
   * added.
   */
  private static void appendCallStatementPrefix(@NotNull PhpExtractMethodSettings settings,
                                                @NotNull PhpExtractMethodBlockCodeFragment fragment,
                                                @NotNull StringBuilder builder) {
    if (isReturnValueInside(fragment)) {
      builder.append("return ");
    }
    else {
      Set<PhpPsiElement> outputVariables = settings.getOutputVariables();
      if (outputVariables.size() > 0 && !settings.isPassOutputByReference()) {
        if (outputVariables.size() == 1) {
          Iterator<PhpPsiElement> iterator = outputVariables.iterator();
          builder.append("$").append(iterator.next().getName());
        }
        else {
          builder.append("list(");
          Iterator<PhpPsiElement> iterator = outputVariables.iterator();
          while (iterator.hasNext()) {
            builder.append("$").append(iterator.next().getName());
            if (iterator.hasNext()) {
              builder.append(",");
            }
          }
          builder.append(")");
        }
        builder.append("=");
      }
    }
  }

  /**
   * For example "$x=$this->calc($a);", with the prefix coming from appendCallStatementPrefix.
   */
  @NotNull
  private static String generateMethodCallStatementText(@NotNull PhpExtractMethodSettings settings,
                                                        @NotNull PhpExtractMethodBlockCodeFragment fragment) {
    StringBuilder methodCallStatementBuilder = new StringBuilder();
    appendCallStatementPrefix(settings, fragment, methodCallStatementBuilder);
    methodCallStatementBuilder.append(generateMethodCallText(settings)).append(";");
    if (LOG.isDebugEnabled()) {
      LOG.debug("method call statement: " + methodCallStatementBuilder.toString());
    }
    return methodCallStatementBuilder.toString();
  }

  /**
   * A method declared static is called through "self::", any other through "$this->".
   */
  @NotNull
  private static String generateMethodCallText(@NotNull PhpExtractMethodSettings extractMethodSettings) {
    StringBuilder methodCallBuilder = new StringBuilder();
    if (extractMethodSettings.isDeclareStatic()) {
      methodCallBuilder.append("self::");
    }
    else {
      methodCallBuilder.append("$this->");
    }
    methodCallBuilder.append(PhpFunctionCodeGenerator.CALL.generate(extractMethodSettings));
    if (LOG.isDebugEnabled()) {
      LOG.debug("method call: " + methodCallBuilder.toString());
    }
    return methodCallBuilder.toString();
  }

  /**
   * Same as the method variant but without a receiver, as in "list($a,$b)=calc($c);".
   */
  @NotNull
  private static String generateFunctionCallStatementText(@NotNull PhpExtractMethodSettings settings,
                                                          @NotNull PhpExtractMethodBlockCodeFragment fragment) {
    StringBuilder functionCallStatementBuilder = new StringBuilder();
    appendCallStatementPrefix(settings, fragment, functionCallStatementBuilder);
    functionCallStatementBuilder.append(generateFunctionCallText(settings)).append(";");
    if (LOG.isDebugEnabled()) {
      LOG.debug("function call statement: " + functionCallStatementBuilder.toString());
    }
    return functionCallStatementBuilder.toString();
  }

  /**
   * Looks for a return with a value inside the fragment range. A bare "return;" does not count,
   * and returns inside functions nested in the scope holder are not visited.
   */
  private static boolean isReturnValueInside(@NotNull PhpExtractMethodCodeFragment fragment) {
    final Ref<Boolean> isReturn = new Ref<>(false);
    fragment.getScopeHolder()
            .acceptChildren(new PhpExtractMethodCodeFragmentRecursiveElementVisitor(fragment, new PhpElementVisitor() {
              @Override
              public void visitPhpReturn(PhpReturn returnStatement) {
                if (returnStatement.getArgument() != null) {
                  isReturn.set(true);
                }
              }
            }));
    if (LOG.isDebugEnabled()) {
      LOG.debug("return value inside: " + isReturn.get());
    }
    return isReturn.get();
  }

  @NotNull
  private static String generateFunctionCallText(@NotNull PhpExtractMethodSettings extractMethodSettings) {
    StringBuilder functionCallBuilder = new StringBuilder();
    functionCallBuilder.append(PhpFunctionCodeGenerator.CALL.generate(extractMethodSettings));
    if (LOG.isDebugEnabled()) {
      LOG.debug("function call: " + functionCallBuilder.toString());
    }
    return functionCallBuilder.toString();
  }

  /**
   * Recursive visitor that offers only elements inside the fragment range to the wrapped visitor
   * and does not descend into functions or methods other than the scope holder.
   */
  private static final class PhpExtractMethodCodeFragmentRecursiveElementVisitor extends PhpRecursiveElementVisitor {
    private final PhpExtractMethodCodeFragment myFragment;
    private final PhpElementVisitor myVisitor;

    private PhpExtractMethodCodeFragmentRecursiveElementVisitor(@NotNull PhpExtractMethodCodeFragment fragment,
                                                                @NotNull PhpElementVisitor visitor) {
      myFragment = fragment;
      myVisitor = visitor;
    }

    /**
     * The wrapped visitor sees only elements inside the range, but recursion always continues, so
     * the fragment is still reached through outer elements such as the body group that contains
     * it.
     */
    @Override
    public void visitElement(PsiElement element) {
      if (myFragment.contains(element.getTextRange())) {
        element.accept(myVisitor);
      }
      super.visitElement(element);
    }

    /**
     * Not calling super here prunes nested functions and closures, so their returns are not
     * attributed to the fragment.
     */
    @Override
    public void visitPhpFunction(Function function) {
      checkIsInTheSameScope(function);
    }

    @Override
    public void visitPhpMethod(Method method) {
      checkIsInTheSameScope(method);
    }

    /**
     * Only the scope holder is descended into, and that happens through the base visitElement, so
     * the holder itself is never offered to the wrapped visitor.
     */
    private void checkIsInTheSameScope(PhpScopeHolder holder) {
      if (holder == myFragment.getScopeHolder()) {
        super.visitElement(holder);
      }
    }
  }
}
