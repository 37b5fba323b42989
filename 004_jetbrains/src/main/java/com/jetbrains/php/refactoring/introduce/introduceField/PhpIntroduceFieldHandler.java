/*
 * Implements the PHP "introduce field" refactoring, which turns a selected expression into a class
 * field. The overridden checks decide which expressions, scopes and contexts qualify, and
 * getOccurrences collects matching uses. doRefactoring builds the field declaration as text inside
 * a throwaway class, inserts it into the enclosing class, and, unless the value goes in the
 * declaration, adds an assignment to the constructor, setUp or the current method. It then swaps
 * the selection, and optionally the collected occurrences, for $this->name or self::$name. The
 * settings' static flag drives the declaration, the initializer and the references alike, so all
 * three agree.
 */
package com.jetbrains.php.refactoring.introduce.introduceField;

import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.lang.PhpCodeValidationUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpDefine;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBaseHandler;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.inplace.PhpFieldInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.introduce.inplace.PhpInplaceIntroduceFacade;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpIntroduceFieldHandler
    extends PhpIntroduceBaseHandler<PhpIntroduceFieldSettings, PhpIntroduceFieldPresenter> {

  /**
   * Only a static method counts as a static context; any other element, including a non-static
   * method, yields false.
   */
  public static boolean isStaticContext(PsiElement context) {
    return context instanceof Method && ((Method)context).isStatic();
  }

  private static String getFieldReferenceText(@NotNull PhpIntroduceFieldSettings settings) {
    return getFieldReferenceText(settings.isStatic(), settings.getName());
  }

  /**
   * For the name "count" this gives "self::$count" when static and "$this->count" otherwise; the
   * name is used without validation.
   */
  private static String getFieldReferenceText(final boolean isStatic, @NotNull final String name) {
    if (isStatic) {
      return "self::$" + name;
    }
    else {
      return "$this->" + name;
    }
  }

  @NotNull
  private static PsiElement getFieldDeclaration(PhpIntroduceContext introduceContext, PhpIntroduceFieldSettings settings) {
    // The initializer goes into the declaration only for the FIELD_DECLARATION init place; for the
    // others the field is declared without a value and assigned elsewhere.
    return getFieldDeclaration(introduceContext, settings,
                               settings.getInitPlace().equals(PhpIntroduceFieldSettings.InitPlace.FIELD_DECLARATION),
                               settings.getName());
  }

  @NotNull
  public static PsiElement getFieldDeclaration(PhpIntroduceContext introduceContext,
                                               PhpIntroduceFieldSettings settings,
                                               boolean inFieldDeclaration,
                                               String name) {
    // Wraps the field in a dummy class so the parser yields a CLASS_FIELDS node; for private
    // static "x" initialized with "1 + 2" the text is "class A{\nprivate static $x  = 1 +
    // 2;\n\n}".
    StringBuilder assignBuilder = new StringBuilder();
    assignBuilder.append("class A{\n");

    // An access value matched by no case adds no modifier.
    switch(settings.getAccess()) {
      case PUBLIC: assignBuilder.append("public "); break;
      case PROTECTED: assignBuilder.append("protected "); break;
      case PRIVATE: assignBuilder.append("private "); break;
    }

    if (settings.isStatic()) {
      assignBuilder.append("static ");
    }

    assignBuilder.append("$");
    assignBuilder.append(name);
    assignBuilder.append(" ");
    if (inFieldDeclaration) {
      assignBuilder.append(" = ");
      assignBuilder.append(introduceContext.getElementDeclarationText());
    }
    assignBuilder.append(";");
    assignBuilder.append("\n\n}");
    return PhpPsiElementFactory
      .createFromText(introduceContext.getProject(), PhpElementTypes.CLASS_FIELDS, assignBuilder.toString());
  }

  @NotNull
  public static Statement getFieldInitialization(PhpIntroduceContext introduceContext,
                                                 final boolean isStatic,
                                                 final String name) {
    // The assignment sits inside a dummy method so it parses as a statement; for non-static "v"
    // and "foo()" the line is "$this->v = foo();", and the parent of the parsed assignment is
    // returned as the Statement.
    StringBuilder builder = new StringBuilder();
    builder.append("class A{\npublic function f(){\n");
    builder.append(getFieldReferenceText(isStatic, name));
    builder.append(" = ");
    builder.append(introduceContext.getElementDeclarationText());
    builder.append(";");
    builder.append("\n\n");
    builder.append("}}");
    return (Statement)PhpPsiElementFactory.createPhpPsiFromText(
      introduceContext.getProject(), PhpElementTypes.ASSIGNMENT_EXPRESSION, builder.toString()).getParent();
  }

  @NotNull
  private static PsiElement getNewExpressionForOccurrences(PhpIntroduceContext introduceContext, PhpIntroduceFieldSettings settings) {
    if (settings.isStatic()) {
      return PhpPsiElementFactory.createFieldReferenceUsingSelf(introduceContext.getProject(), settings.getName());
    }
    else {
      return PhpPsiElementFactory.createFieldReferenceUsingThis(introduceContext.getProject(), settings.getName());
    }
  }

  /**
   * A physical context means the selection is a whole element, so a plain field reference replaces
   * it. Otherwise the selection is a range inside a binary expression, string or heredoc, and that
   * element is rebuilt with the reference text inserted at the logical range.
   */
  @NotNull
  private static PsiElement getNewExpressionForOriginalElement(PhpIntroduceContext introduceContext, PhpIntroduceFieldSettings settings) {
    if (introduceContext.isPhysical()) {
      return getNewExpressionForOccurrences(introduceContext, settings);
    }
    else {
      if (introduceContext.getPhysicalElement() instanceof BinaryExpression) {
        return insertIntoBinaryExpression((BinaryExpression)introduceContext.getPhysicalElement(),
                                          introduceContext.getLogicalElementRange(),
                                          getFieldReferenceText(settings));
      }
      else if (introduceContext.getPhysicalElement().getNode().getElementType().equals(PhpElementTypes.STRING)) {
        // For ordinary strings the settings choose between embedding the reference in the string
        // and splitting the string into a concatenation.
        if (settings.isEmbedVariable()) {
          return insertIntoStringByEmbeding((StringLiteralExpression)introduceContext.getPhysicalElement(),
                                            introduceContext.getLogicalElementRange(),
                                            getFieldReferenceText(settings));
        }
        else {
          return insertIntoStringByConcatenation((StringLiteralExpression)introduceContext.getPhysicalElement(),
                                                 introduceContext.getLogicalElementRange(),
                                                 getFieldReferenceText(settings));
        }
      }
      else if (introduceContext.getPhysicalElement().getNode().getElementType().equals(PhpElementTypes.HEREDOC)) {
        return insertIntoHeredoc((StringLiteralExpression)introduceContext.getPhysicalElement(),
                                 introduceContext.getLogicalElementRange(),
                                 getFieldReferenceText(settings));
      }
    }
    // Reached only for a partial selection inside an element type none of the branches handle.
    assert false: "Not supported element type: " + introduceContext.getPhysicalElement().getNode().getElementType().toString();
    return null;
  }

  @NotNull
  private static Method getOrCreateInitMethod(PhpIntroduceFieldSettings.InitPlace initPlace, PhpIntroduceContext context) {
    if (initPlace == PhpIntroduceFieldSettings.InitPlace.CONSTRUCTOR) {
      return getOrCreateConstructor(context);
    }
    else if (initPlace == PhpIntroduceFieldSettings.InitPlace.SET_UP) {
      return getOrCreateSetUp(context);
    }
    else {
      return (Method)context.getContext();
    }
  }

  /**
   * Returns the inserted statement, which doRefactoring reports as its result.
   */
  public static PsiElement putInitStatementInMethodBlock(@NotNull PhpIntroduceFieldSettings.InitPlace initPlace,
                                       @NotNull Statement initStatement,
                                       @NotNull PhpIntroduceContext introduceContext,
                                       @NotNull PhpIntroduceFieldSettings settings) {
    Method method = getOrCreateInitMethod(initPlace, introduceContext);
    GroupStatement methodBlock = PsiTreeUtil.getChildOfType(method, GroupStatement.class);
    // With no child statements there is nothing to order against, so the statement goes right
    // after the block's first child.
    if (methodBlock.getChildren().length == 0) {
      return methodBlock.addAfter(initStatement, methodBlock.getFirstChild());
    }

    // The anchor is the first top-level statement of the block that contains a use of the value,
    // so the field is assigned before that use.
    PsiElement anchor = findAnchorInMethodBlock(methodBlock, introduceContext, settings);
    if(anchor == null) {
      // No use inside this block, for example when the value is used in another method and
      // initialized in the constructor, so the statement goes at the top.
      return methodBlock.addAfter(initStatement, methodBlock.getFirstChild());
    }
    else {
      return anchor.getParent().addBefore(initStatement, anchor);
    }
  }

  @Nullable
  private static PsiElement findAnchorInMethodBlock(GroupStatement methodBlock, PhpIntroduceContext introduceContext, PhpIntroduceFieldSettings settings) {
    PsiElement[] occurrences;
    if (settings.isReplaceAllOccurrences()) {
      // With replace-all, the collected occurrences and the selected element are all candidates;
      // otherwise only the selected element is.
      occurrences = ArrayUtil.append(introduceContext.getOccurrences(), introduceContext.getPhysicalElement());
    } else {
      occurrences = new PsiElement[]{introduceContext.getPhysicalElement()};
    }
    // Children form the outer loop, so the earliest statement containing any candidate wins,
    // whatever the order of the occurrence array.
    for(PsiElement child : methodBlock.getChildren()) {
       for(PsiElement occurrence : occurrences) {
         if(PsiTreeUtil.isAncestor(child, occurrence, false)) {
            return child;
         }
       }
    }
    return null;
  }

  /**
   * Replaces the selected element with the new expression, or removes the assignment it came from
   * when the source element itself is being replaced.
   */
  private static void replaceOriginalElement(@NotNull PhpIntroduceContext context, @NotNull PsiElement newElement) {
    PsiElement physicalElement = context.getPhysicalElement();
    // Here the selection is a variable on the left of an assignment such as "$a = expr;". A
    // standalone assignment statement is deleted outright, since the field now holds the value. A
    // nested assignment is replaced as a whole by the field reference.
    if (context.isToReplaceSourceElement()) {
      assert (physicalElement instanceof Variable);
      AssignmentExpression assignment =
        (AssignmentExpression)PhpPsiUtil.getParentByCondition(physicalElement, AssignmentExpression.INSTANCEOF);
      if (assignment != null) {
        PsiElement statement = assignment.getParent();
        if (statement instanceof Statement) {
          statement.getParent().deleteChildRange(statement, statement);
          return;
        }
        else {
          physicalElement = assignment;
        }
      }
    }
    physicalElement.replace(newElement);
  }

  @Override
  @Nullable
  protected PsiElement findScope(@NotNull final PsiElement element) {
    PsiElement scope =
      PsiTreeUtil.getParentOfType(element, PhpClass.class, PhpFile.class, Function.class, Method.class, Global.class);

    if (scope instanceof Method) {
      return PsiTreeUtil.getParentOfType(scope, PhpClass.class);
    }
    else if (scope instanceof PhpFile || scope instanceof Function || scope instanceof Global) {
      return null;
    }

    return scope;
  }

  @Override
  protected boolean isSupportedExpression(@NotNull PsiElement expression) {
    return !PhpPsiUtil.isOfType(expression, PhpElementTypes.HASH_ARRAY_ELEMENT);
  }

  @Override
  protected boolean isSupportedScope(@NotNull PsiElement scope, @NotNull PsiElement expression) {
    PhpStaticStatement static_ =
      PsiTreeUtil.getParentOfType(expression, PhpStaticStatement.class);
    if (static_ != null) {
      if (expression instanceof Variable && ((Variable)expression).isDeclaration()) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected boolean isSupportedContext(@NotNull PsiElement context,
                                       @NotNull PsiElement logicalExpression,
                                       final PsiElement physicalExpression) {
    boolean isPhysical = (logicalExpression == physicalExpression);
    if (context instanceof PhpDefine) {
      return true;
    }
    else if (context instanceof Method) {
      if (((Method)context).isStatic() && !isPhysical &&
          PhpElementTypes.HEREDOC.equals(physicalExpression.getNode().getElementType())) {
        return false;
      }
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  protected MultiMap<PsiElement, PsiElement> getOccurrences(@NotNull final PsiElement scope,
                                                            @NotNull final PsiElement sample,
                                                            boolean isPhysical,
                                                            @NotNull final PsiElement sampleContext,
                                                            @NotNull TextRange elementRange, @NotNull PhpIntroduceContext introduceContext) {
    // For a variable with a control-flow access instruction, occurrences are the later accesses of
    // the same variable name reachable from it. All of them are grouped under the sample's own
    // context.
    if ((sampleContext instanceof PhpScopeHolder) && (sample instanceof Variable)) {
      PhpAccessVariableInstruction instruction = PhpControlFlowUtil.getAccessInstruction((Variable)sample, PhpAccessVariableInstruction.class);
      if (instruction != null) {
        final CharSequence variableName = ((Variable)sample).getNameCS();
        final MultiMap<PsiElement, PsiElement> occurrences = new MultiMap<PsiElement, PsiElement>();
        PhpControlFlowUtil.processSuccessors(instruction, false, new PhpInstructionProcessor() {
          @Override
          public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
            PhpPsiElement variable = instruction.getAnchor();
            if ((variable instanceof Variable) && PhpLangUtil.equalsVariableNames(instruction.getVariableName(), variableName)) {
              occurrences.putValue(sampleContext, variable);
            }
            // Returning true keeps the control-flow walk going past every instruction.
            return true;
          }
        });
        return occurrences;
      }
    }

    // Other cases use the base collector over the whole scope. init computes the flags once from
    // the sample's context, and processContext then decides which nested contexts may contribute
    // occurrences.
    final PhpIntroduceBaseHandler<PhpIntroduceFieldSettings, PhpIntroduceFieldPresenter>.OccurrencesCollector collector = new OccurrencesCollector(scope, sample, isPhysical, sampleContext, elementRange) {
          boolean isStaticContext;
          boolean isConstExpression;
          boolean isReferenceFree;

          protected void init() {
            isStaticContext = PhpIntroduceFieldHandler.isStaticContext(mySampleContext);
            // In a static method, an occurrence in another method is usable only if the sample
            // could serve as a field default value. In an instance method it must instead be free
            // of references.
            if (isStaticContext) {
              isReferenceFree = false;
              isConstExpression = PhpCodeValidationUtil.isAllowedAsFieldDefaultValue(sample);
            }
            else {
              isReferenceFree = PhpRefactoringUtil.isReferenceFreeExpression(sample);
              isConstExpression = false;
            }
          }

          protected boolean processContext(PsiElement context) {
            // Occurrences inside functions, nested classes or field declarations are rejected.
            if (PhpRefactoringUtil.isFunction(context) || (context instanceof PhpClass) || (context instanceof Field)) {
              return false;
            }
            else if (context instanceof Method) {
              // Methods whose static flag differs from the sample's context are excluded. The flag
              // checks apply only when the context on top of the stack is not the sample's own.
              if (isStaticContext != (((Method)context).isStatic())) {
                return false;
              }
              else if (contextStack.peek() !=  mySampleContext) {
                if (isStaticContext) {
                  return isConstExpression;
                }
                else {
                  return isReferenceFree;
                }
              }
            }
            return true;
          }
        };
    return collector.getOccurrences();
  }

  @Override
  @NotNull
  protected PhpIntroduceFieldPresenter getPresenter(PhpIntroduceContext introduceContext) {
    // The presenter joins a new dialog with this handler and the context.
    return new PhpIntroduceFieldPresenter(new PhpIntroduceFieldDialog(introduceContext.getProject()), this, introduceContext);
  }

  @Override
  protected String getRefactoringName() {
    return PhpBundle.message("refactoring.extract.field.name");
  }

  @Override
  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext,
                                     PhpIntroduceFieldSettings settings) {
    // Runs the base steps before any of this handler's edits.
    super.doRefactoring(introduceContext, settings);

    // The replacement for the selection is built before the class is modified, from the still
    // untouched physical element and its range.
    PsiElement expressionForOriginalElement = getNewExpressionForOriginalElement(introduceContext, settings);

    PsiElement fieldDeclaration =
      PhpCodeEditUtil.insertClassMember((PhpClass)introduceContext.getScope(), getFieldDeclaration(introduceContext, settings));
    // The inserted declaration node may hold several children; this picks the Field whose name
    // matches the chosen one as the result.
    PsiElement result = PhpPsiUtil.getChildByCondition(fieldDeclaration, element ->
      element instanceof Field && StringUtil.equals(((Field)element).getName(), settings.getName()));

    if (!PhpIntroduceFieldSettings.InitPlace.FIELD_DECLARATION.equals(settings.getInitPlace())) {
      Statement initStatement = getFieldInitialization(introduceContext, settings.isStatic(), settings.getName());
      // When the value is assigned in a method, the inserted assignment statement becomes the
      // result instead of the field.
      result = putInitStatementInMethodBlock(settings.getInitPlace(), initStatement, introduceContext, settings);
    }

    replaceOriginalElement(introduceContext, expressionForOriginalElement);
    if (settings.isReplaceAllOccurrences()) {
      PsiElement expressionForOccurrences;
      // For a physical selection the original's replacement is already a plain field reference and
      // is reused. For a partial one it is a rebuilt string or expression, so occurrences get a
      // fresh plain reference.
      if (introduceContext.isPhysical()) {
        expressionForOccurrences = expressionForOriginalElement;
      }
      else {
        expressionForOccurrences = getNewExpressionForOccurrences(introduceContext, settings);
      }

      for (PsiElement occurrence : introduceContext.getOccurrences()) {
         occurrence.replace(expressionForOccurrences);
      }
    }
    return result;
  }

  /**
   * Only a constructor declared in the class itself is used; if there is none, an empty one is
   * created and inserted into the class.
   */
  public static Method getOrCreateConstructor(@NotNull PhpIntroduceContext introduceContext) {
    PhpClass clazz = (PhpClass)introduceContext.getScope();
    Method constructor = clazz.getOwnConstructor();
    if (constructor == null) {
      Method classEmptyConstructor = PhpPsiElementFactory.createClassEmptyConstructor(introduceContext.getProject());
      constructor = (Method)PhpCodeEditUtil.insertClassMember(clazz, classEmptyConstructor);
    }
    return constructor;
  }

  /**
   * setUp is looked up among the class's own methods; if it is missing, one is created from the
   * project's "PHPUnit SetUp Method" code template.
   */
  public static Method getOrCreateSetUp(@NotNull PhpIntroduceContext introduceContext) {
    PhpClass clazz = (PhpClass)introduceContext.getScope();
    Method setUp = clazz.findOwnMethodByName("setUp");
    if (setUp == null) {
      String methodText =
        FileTemplateManager.getInstance(introduceContext.getProject()).getCodeTemplate("PHPUnit SetUp Method")
          .getText();
      Method setUpMethod = PhpPsiElementFactory.createMethod(introduceContext.getProject(), methodText);
      setUp = (Method)PhpCodeEditUtil.insertClassMember(clazz, setUpMethod);
    }
    return setUp;
  }

  @Override
  @Nullable
  protected PhpPsiElement getParentIntroducableElement(@NotNull PsiElement element, boolean strict) {
    // The nearest enclosing variable is preferred; the base handler's choice is used only when
    // there is none. The strict flag is passed through unchanged.
    Variable variable = (Variable)PhpPsiUtil.getParentByCondition(element, strict, Variable.INSTANCEOF);
    return variable == null ? super.getParentIntroducableElement(element, strict) : variable;
  }

  @Override
  protected boolean replaceSourceElementIfPossible() {
    return true;
  }

  @Override
  @Nullable
  protected PhpInplaceIntroduceFacade<PhpIntroduceFieldSettings> getInplaceIntroducer(@NotNull PhpIntroduceContext context) {
    return PhpRefactoringUtil.isEmbedVariableAllowed(context) ? null :new PhpFieldInplaceIntroduceFacade(context);
  }
}
