/*
 * Implements the PHP introduce-constant refactoring: it checks whether a selected expression may
 * become a constant, collects matching occurrences, builds a constant declaration from the
 * selected text, inserts it, and rewrites the selection to reference the new name. The scope is
 * either a file or namespace, which gets a top-level `const` or `define()` statement and a
 * bare-name reference, or a class, which gets a class constant and a `self::` reference. Methods
 * resolve to their enclosing class and functions to their enclosing file or namespace.
 * doRefactoring runs everything in order: it builds the replacement expression, inserts the
 * declaration, replaces the selection and optionally all occurrences, and finally may move the new
 * constant into another class named in the settings.
 */
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.PhpCodeValidationUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBaseHandler;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.inplace.PhpConstantInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.introduce.inplace.PhpInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.move.constant.PhpMoveFileConstantProcessor;
import com.jetbrains.php.refactoring.move.member.PhpMoveMemberProcessor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handler with no instance state; the static helpers receive everything through the introduce
 * context and the settings.
 */
public class PhpIntroduceConstantHandler extends PhpIntroduceBaseHandler<PhpIntroduceConstantSettings, PhpIntroduceConstantPresenter> {
  /**
   * Resolved once from the message bundle when the class loads.
   */
  private static final String REFACTORING_NAME = PhpBundle.message("refactoring.extract.constant.name");

  @NotNull
  private static PsiElement createConstantDeclaration(PhpIntroduceContext introduceContext, PhpIntroduceConstantSettings settings) {
    // File and namespace scopes get a top-level statement, where the define flag applies; any
    // other scope is treated as a class, where the access modifier applies.
    final PsiElement scope = introduceContext.getScope();
    if (scope instanceof PhpFile || scope instanceof PhpNamespace) {
      return createFileConstantDeclaration(introduceContext, settings.isDefineSyntax(), settings.getName());
    }
    else {
      return createClassConstantDeclaration(introduceContext, settings.getAccess(), settings.getName());
    }
  }

  @NotNull
  public static PsiElement createFileConstantDeclaration(PhpIntroduceContext introduceContext,
                                                        boolean defineSyntax,
                                                        String name) {
    // Builds text such as `define('FOO',42);` or `const FOO=42;` for name FOO and selected text
    // 42, then parses it as a statement. The name is inserted without escaping.
    final StringBuilder builder = new StringBuilder();
    if (defineSyntax) {
      builder
        .append("define('").append(name).append("',").append(introduceContext.getLogicalElement().getText()).append(");");
    }
    else {
      builder.append("const ").append(name).append("=").append(introduceContext.getLogicalElement().getText()).append(";\n");
    }

    return PhpPsiElementFactory.createStatement(introduceContext.getProject(), builder.toString());
  }

  public static PsiElement createClassConstantDeclaration(PhpIntroduceContext introduceContext,
                                                         PhpModifier.Access access,
                                                         String name) {
    // Wraps the declaration in a throwaway class `class A{ const FOO=42;\n}` so the parser yields
    // a class-constants element, which createFromText then extracts. A null access adds no
    // modifier.
    final StringBuilder builder = new StringBuilder();

    builder.append("class A{");
    if (access != null) {
      builder.append(access.toString());
    }
    builder.append(" const ").append(name).append("=").append(introduceContext.getLogicalElement().getText()).append(";\n}");

    return PhpPsiElementFactory.createFromText(introduceContext.getProject(), PhpElementTypes.CLASS_CONSTANTS, builder.toString());
  }


  @NotNull
  private static PsiElement getNewExpressionForOccurrences(PhpIntroduceContext introduceContext, PhpIntroduceConstantSettings settings) {
    // File and namespace scopes reference the constant by its bare name; class scopes use
    // `self::NAME`.
    final PsiElement scope = introduceContext.getScope();
    if (scope instanceof PhpFile || scope instanceof PhpNamespace) {
      return PhpPsiElementFactory.createConstantReference(introduceContext.getProject(), settings.getName());
    }
    else {
      return PhpPsiElementFactory.createClassConstantReferenceUsingSelf(introduceContext.getProject(), settings.getName());
    }
  }

  @NotNull
  private static PsiElement getNewExpressionForOriginalElement(PhpIntroduceContext introduceContext,
                                                               PhpIntroduceConstantSettings settings) {
    // When the whole element was selected, the physical element is replaced outright by the plain
    // reference.
    if (introduceContext.isPhysical()) {
      return getNewExpressionForOccurrences(introduceContext, settings);
    }
    // binary expression
    if (introduceContext.getPhysicalElement() instanceof BinaryExpression) {
      // in class
      final PhpPsiElement expression;
      if (introduceContext.getScope() instanceof PhpClass) {
        expression = insertIntoBinaryExpression((BinaryExpression)introduceContext.getPhysicalElement(),
                                                introduceContext.getLogicalElementRange(), "self::" + settings.getName());
      }
      else {
        expression = insertIntoBinaryExpression((BinaryExpression)introduceContext.getPhysicalElement(),
                                                introduceContext.getLogicalElementRange(), settings.getName());
      }
      return expression;
    }
    if (introduceContext.getPhysicalElement().getNode().getElementType().equals(PhpElementTypes.STRING)) {
      final PhpPsiElement expression;
      if (introduceContext.getScope() instanceof PhpClass) {
        expression = insertIntoStringByConcatenation((StringLiteralExpression)introduceContext.getPhysicalElement(),
                                                     introduceContext.getLogicalElementRange(),
                                                     "self::" + settings.getName());
      }
      else {
        expression = insertIntoStringByConcatenation((StringLiteralExpression)introduceContext.getPhysicalElement(),
                                                     introduceContext.getLogicalElementRange(),
                                                     settings.getName());
      }
      return expression;
    }
    // Any other partial selection ends here; the assertion message records the element text and
    // the selection's offsets relative to it.
    assert false : createErrorMessage(introduceContext);
    return null;
  }

  @NotNull
  private static String createErrorMessage(@NotNull PhpIntroduceContext introduceContext) {
    final StringBuilder builder = new StringBuilder("Unexpected element to introduce was found '");
    builder.append(introduceContext.getPhysicalElement().getText()).append("' : (");
    final TextRange range = introduceContext.getLogicalElementRange();
    // Offsets are made relative to the physical element. Example: an element starting at 100 with
    // a selection of 104..107 gives "(4, 7)".
    final int startOffset = introduceContext.getPhysicalElement().getTextRange().getStartOffset();
    builder.append(range.getStartOffset() - startOffset).append(", ");
    builder.append(range.getEndOffset() - startOffset).append(")");
    return builder.toString();
  }

  /**
   * The anchor is the statement before which a new file-level constant is inserted. It sits after
   * any leading constant declarations and use lists, so the new constant follows them.
   */
  @Nullable
  private static PsiElement findAnchorInFile(final PsiElement scope) {
    PhpPsiElement groupStatement = getGroupStatement(scope);
    return groupStatement != null ? getFirstNotConstantChild(groupStatement) : null;
  }

  @Nullable
  private static PhpPsiElement getGroupStatement(@Nullable PsiElement scope) {
    // For a file, the first PSI child is taken as its statement group; for a namespace, its
    // statements block. Any other scope yields null, and no anchor exists.
    if (scope instanceof PhpFile) {
      return ((PhpFile)scope).getFirstPsiChild();
    }
    else if (scope instanceof PhpNamespace) {
      return ((PhpNamespace)scope).getStatements();
    }

    return null;
  }

  @Nullable
  private static PsiElement getFirstNotConstantChild(@NotNull PhpPsiElement groupStatement) {
    // An empty group has no anchor, so introduceConstantDeclaration returns null and the
    // refactoring reports an error.
    PhpPsiElement psi = groupStatement.getFirstPsiChild();
    if (psi == null) {
      return null;
    }

    // Moves to the first PHP element via PhpWorkaroundUtil; the assert requires that one exists.
    psi = PhpWorkaroundUtil.findNextPhpPsiElement(psi);
    assert psi != null;

    // move to the first element from which we able to declare constant
    PhpPsiElement prev = null;
    // Skips consecutive constant declarations and use lists while remembering the last one
    // skipped.
    while (psi != null && (PhpElementTypes.CONSTANTS == psi.getNode().getElementType() || psi instanceof PhpUseList)) {
      prev = psi;
      psi = PhpWorkaroundUtil.getNextPsiSibling(psi);
    }

    // If the group holds only constants and use lists, the last of them becomes the anchor, so the
    // declaration is added just before it.
    if (psi == null) {
      return prev;
    }

    // A doc comment is returned in place of its element so the new declaration goes above the
    // comment and does not separate it from the element it documents.
    if (psi instanceof PhpNamedElement) {
      PhpDocComment docComment = ((PhpNamedElement)psi).getDocComment();
      if (docComment != null) {
        return docComment;
      }
    }
    return psi;
  }

  @Override
  @NotNull
  protected PhpIntroduceConstantPresenter getPresenter(PhpIntroduceContext introduceContext) {
    // A fresh dialog and presenter are created on each call.
    PhpIntroduceConstantDialog dialog = new PhpIntroduceConstantDialog(introduceContext);
    return new PhpIntroduceConstantPresenter(dialog, this, introduceContext);
  }

  @Override
  public String getRefactoringName() {
    return REFACTORING_NAME;
  }

  @Override
  protected String getFeatureId() {
    return "refactoring.introduceConstant";
  }

  @Nullable
  @Override
  protected PsiElement findScope(@NotNull final PsiElement element) {
    // Takes the nearest enclosing element of the listed types. Constants cannot be declared inside
    // a function or method body, so those are mapped outward. For example, an expression in a
    // function inside a namespace gets the namespace as its scope.
    final PsiElement scope = PsiTreeUtil.getParentOfType(element, PhpNamespace.class, PhpClass.class, PhpFile.class, Function.class,
                                                         Method.class);
    if (scope instanceof Method) {
      return PsiTreeUtil.getParentOfType(scope, PhpClass.class);
    }
    else if (scope instanceof Function) {
      return PsiTreeUtil.getParentOfType(scope, PhpFile.class, PhpNamespace.class);
    }
    return scope;
  }

  @Override
  protected boolean isSupportedExpression(@NotNull final PsiElement expression) {
    // Names in extends or implements lists are never offered.
    final PsiElement parent = expression.getParent();
    if (parent instanceof ImplementsList || parent instanceof ExtendsList) {
      return false;
    }
    // This scope lookup does not map methods and functions outward. An expression inside a method
    // therefore sees Method here and passes the looser check below; isSupportedScope then applies
    // the class rule after findScope has mapped it.
    PsiElement scope = PsiTreeUtil.getParentOfType(expression, PhpNamespace.class, PhpClass.class, PhpFile.class, Function.class,
                                                   Method.class);
    if (scope instanceof PhpClass || scope instanceof PhpNamespace) {
      return PhpCodeValidationUtil.isAllowedAsConstantValue(expression);
    }

    // Outside class and namespace scopes, scalar expressions are accepted even when
    // isAllowedAsConstantValue rejects them.
    return PhpRefactoringUtil.isScalarExpressions(expression) || PhpCodeValidationUtil.isAllowedAsConstantValue(expression);
  }

  @Override
  protected boolean isSupportedScope(@NotNull final PsiElement scope, @NotNull final PsiElement expression) {
    // Repeats the class and namespace constant-value rule against the mapped scope, which catches
    // method-level expressions that passed isSupportedExpression.
    if ((scope instanceof PhpClass || scope instanceof PhpNamespace) && !PhpCodeValidationUtil.isAllowedAsConstantValue(expression)) {
      return false;
    }
    return true;
  }

  @Override
  protected boolean isSupportedContext(@NotNull final PsiElement context,
                                       @NotNull final PsiElement logicalExpression,
                                       @NotNull final PsiElement physicalExpression) {
    // A partial selection is one whose logical expression differs from the physical element that
    // contains it.
    boolean isPhysical = logicalExpression == physicalExpression;
    // Parameter contexts are always rejected. Partial selections are also rejected inside field
    // declarations and heredoc strings, where getNewExpressionForOriginalElement has no splicing
    // path.
    if (context instanceof Parameter) {
      return false;
    }
    if (!isPhysical) {
      if (context instanceof Field) {
        return false;
      }
      if (PhpPsiUtil.isOfType(physicalExpression, PhpElementTypes.HEREDOC)) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected MultiMap<PsiElement, PsiElement> getOccurrences(@NotNull final PsiElement scope,
                                                            @NotNull final PsiElement sample,
                                                            final boolean isPhysical,
                                                            @NotNull final PsiElement sampleContext,
                                                            @NotNull final TextRange elementRange,
                                                            @NotNull final PhpIntroduceContext introduceContext) {
    // The collector's processContext tunes which contexts are searched for this refactoring. It
    // returns false to reject a context and otherwise toggles the collector's skip flag.
    OccurrencesCollector collector = new OccurrencesCollector(scope, sample, isPhysical, sampleContext, elementRange) {
      // Fixed once in init from the collector's scope and read on every processContext call.
      private boolean inClass = false;

      @Override
      protected void init() {
        if (myScope instanceof PhpClass) {
          inClass = true;
        }
      }

      @Override
      protected boolean processContext(PsiElement psiElement) {
        // For a class constant, contexts inside functions and nested classes are rejected.
        if (inClass) {
          if (PhpRefactoringUtil.isFunction(psiElement)) {
            return false;
          } else if (psiElement instanceof PhpClass) {
            return false;
          }
        } else {
          // For a file constant, class and method contexts set skip, a plain function clears it,
          // and fields are rejected.
          if (psiElement instanceof PhpClass) {
            skip = true;
          } else if (psiElement instanceof Field) {
            return false;
          } else if (psiElement instanceof Method) {
            skip = true;
          } else if (psiElement instanceof Function) {
            skip = false;
          }
        }

        return true;
      }
    };

    return collector.getOccurrences();
  }

  @Override
  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext, PhpIntroduceConstantSettings settings) {
    // Runs the base handler's work before this handler changes anything.
    super.doRefactoring(introduceContext, settings);
    // phase 1: add new expression into physical element
    final PsiElement newExpressionForOriginalElement = getNewExpressionForOriginalElement(introduceContext, settings);

    final PsiElement constantDeclaration = introduceConstantDeclaration(introduceContext, settings);
    // Null means no insertion point was found. The hint is shown and nothing in the source has
    // been replaced yet.
    if (constantDeclaration == null) {
      showErrorHint(introduceContext.getProject(), introduceContext.getEditor(),
                    PhpBundle.message("refactoring.extract.constant.unable.to.add.constant.declaration"));
      return null;
    }

    // The returned value is whatever replace put into the tree in place of the selection.
    final PsiElement result  = introduceContext.getPhysicalElement().replace(newExpressionForOriginalElement);

    // phase 2: replace all occurs
    if (settings.isReplaceAllOccurrences()) {
      final PsiElement newExpressionForOccurrences;
      // A whole-element selection lets occurrences reuse the same reference. After a partial
      // selection, occurrences get a plain reference instead of the spliced expression.
      if (introduceContext.isPhysical()) {
        newExpressionForOccurrences = newExpressionForOriginalElement;
      }
      else {
        newExpressionForOccurrences = getNewExpressionForOccurrences(introduceContext, settings);
      }

      for (PsiElement occurrence : introduceContext.getOccurrences()) {
        occurrence.replace(newExpressionForOccurrences);
      }
    }

    // A class constant is moved only when the target class differs from the current one. A file
    // constant is moved whenever a target class is set.
    final PsiElement scope = introduceContext.getScope();
    String visibilityScopeClassFQN = settings.getTargetClassFqn();
    if (scope instanceof PhpClass) {
      if (visibilityScopeClassFQN != null && !PhpLangUtil.equalsClassNames(visibilityScopeClassFQN, ((PhpClass)scope).getFQN())) {
        moveIntroducedField(introduceContext, settings, scope, visibilityScopeClassFQN);
      }
    }
    else {
      if (visibilityScopeClassFQN != null) {
        // Finds the Constant inside the inserted declaration; if none is found,
        // moveIntroducedConstant returns without moving.
        moveIntroducedConstant(introduceContext, visibilityScopeClassFQN, (Constant)PhpPsiUtil
          .getChildByCondition(constantDeclaration, Constant.INSTANCEOF));
      }
    }
    return result;
  }

  private static void moveIntroducedConstant(PhpIntroduceContext introduceContext, String visibilityScopeClassFQN,
                                            @Nullable  final Constant constant) {
    // Uses the first class the index returns for the FQN, and quietly skips the move when none
    // exists.
    final PhpClass targetClass = ContainerUtil.getFirstItem(PhpIndex.getInstance(introduceContext.getProject()).getAnyByFQN(
      visibilityScopeClassFQN));
    if (targetClass == null || constant == null) {
      return;
    }
    // Usages are collected before the copy, so they refer to the original top-level constant.
    final Collection<UsageInfo> usages = PhpMoveFileConstantProcessor.findUsages(constant);
    performMainRefactoring(introduceContext.getProject(), constant, targetClass, usages);
  }

  private static void performMainRefactoring(final Project project,
                                             final Constant constant,
                                             final PhpClass targetClass,
                                             @NotNull final Collection<UsageInfo> usages) {
    // Copies the constant into the class, retargets the usages to it, then deletes the original
    // declaration. Deleting earlier would leave the usages pointing at a removed element.
    PhpMoveFileConstantProcessor.copyConstantToClass(project, constant, targetClass);
    PhpMoveFileConstantProcessor.replaceUsages(usages, constant, targetClass);
    PhpMoveFileConstantProcessor.deleteOriginalConstantDeclaration(constant);
  }

  private static void moveIntroducedField(PhpIntroduceContext introduceContext,
                                          PhpIntroduceConstantSettings settings,
                                          PsiElement scope,
                                          String visibilityScopeClassFQN) {
    PhpIndex phpIndex = PhpIndex.getInstance(introduceContext.getProject());
    PhpClass targetClass = ContainerUtil.getFirstItem(phpIndex.getAnyByFQN(visibilityScopeClassFQN));
    // The field is looked up by the name from the settings in the class where the constant was
    // just inserted.
    Field fieldToMove = ((PhpClass)scope).findOwnFieldByName(settings.getName(), true);

    if (targetClass == null || fieldToMove == null) {
      return;
    }
    // The generic member-move processor receives a single-member list, so the constant and its
    // usages move together.
    final List<PhpClassMember> members = Collections.<PhpClassMember>singletonList(fieldToMove);
    final UsageInfo[] usages = PhpMoveMemberProcessor.findUsages(members);
    PhpMoveMemberProcessor.performRefactoring(scope.getProject(), usages, members, targetClass, (PhpClass)scope);
  }

  @Nullable
  private static PsiElement introduceConstantDeclaration(PhpIntroduceContext introduceContext, PhpIntroduceConstantSettings settings) {
    // Class scopes use PhpCodeEditUtil's member insertion. File and namespace scopes insert before
    // the anchor within the anchor's parent and return null when there is no anchor.
    final PsiElement constantDeclaration = createConstantDeclaration(introduceContext, settings);
    if (introduceContext.getScope() instanceof PhpClass) {
      return PhpCodeEditUtil.insertClassMember((PhpClass)introduceContext.getScope(), constantDeclaration);
    }
    else {
      final PsiElement anchor = findAnchorInFile(introduceContext.getScope());
      return anchor != null ? anchor.getParent().addBefore(constantDeclaration, anchor) : null;
    }
  }

  @Override
  @Nullable
  protected PhpInplaceIntroduceFacade<PhpIntroduceConstantSettings> getInplaceIntroducer(@NotNull final PhpIntroduceContext context) {
    // A new facade bound to this context is returned on each call.
    return new PhpConstantInplaceIntroduceFacade(context);
  }
}
