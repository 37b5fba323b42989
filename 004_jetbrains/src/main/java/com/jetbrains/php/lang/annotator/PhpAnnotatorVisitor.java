/*
 * Reports PHP syntax and semantic errors, warnings and highlighting annotations through the single
 * AnnotationHolder given at construction. Each visitPhp* override inspects one kind of element and
 * stands on its own. All error output goes through createErrorAnnotation, which drops null or
 * zero-length targets, and all coloring goes through highlightInfo. Member visibility checks run
 * from checkAccessModifiers through resolveClassReference and isReferenceNotAccessibleFrom.
 * visitPhpFile adds file-wide checks: goto labels, a nested walker that gathers declared and
 * imported names to flag duplicates, and namespace layout. visitPhpClass runs hierarchy processors
 * for duplicate members and for inherited access and static consistency.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.SmartHashSet;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.PhpTargetElementEvaluator;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpGotoLabelDefinitionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.completion.PhpCompletionContributor;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpCodeValidationUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.highlighter.PhpHighlightingData;
import com.jetbrains.php.lang.inspections.PhpInconsistentReturnPointsInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpExchangeExtendsImplementsQuickFix;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConcatenationExpression;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ControlStatement;
import com.jetbrains.php.lang.psi.elements.Declare;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpContinue;
import com.jetbrains.php.lang.psi.elements.PhpDefine;
import com.jetbrains.php.lang.psi.elements.PhpElementWithModifier;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StatementWithArgument;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.ClassReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.DeclareImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseListImpl;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.util.PhpFlexibleHeredocHelper;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state besides the holder and carries nothing from one visit call to the next, so each
 * check works only from the element it receives and the PSI around it.
 */
public class PhpAnnotatorVisitor extends PhpElementVisitor {
  /**
   * Node types under a parameter or return type that may carry the declared type.
   * highlightPrimitiveTypeHint takes the first child of one of these types and colors it only when
   * its text is a primitive type name, so an ordinary class reference is left as it is.
   */
  private static final TokenSet POSSIBLE_TYPE_HINT = TokenSet.create(PhpTokenTypes.kwARRAY,
                                                                     PhpTokenTypes.kwCALLABLE,
                                                                     PhpElementTypes.CLASS_REFERENCE);

  private final AnnotationHolder holder;
  /**
   * Read once when the class loads. In test mode highlightInfo puts the attribute key's external
   * name into the annotation description, so tests can see which color was applied; otherwise the
   * description is null.
   */
  private static final boolean isUnitTestMode = ApplicationManager.getApplication().isUnitTestMode();

  public PhpAnnotatorVisitor(AnnotationHolder holder) {
    this.holder = holder;
  }

  @Override
  public void visitElement(PsiElement element) {
    // low level processing
    // for adding more annotations to visitor, see other visit mehods. They are more clear inside.
    if (element instanceof LeafPsiElement) {
      // The closing-tag token carries the halt-compiler text here, so the check matches on the
      // token text. The token's parent is the enclosing statement group, and its grandparent tells
      // whether that group is the file body or a namespace body; any deeper placement, such as
      // inside a function or block, is rejected.
      if (PhpPsiUtil.isOfType(element, PhpTokenTypes.PHP_CLOSING_TAG) && "__halt_compiler();".equals(element.getText())) {
        PsiElement grandParent = element.getParent().getParent();
        if (!(grandParent instanceof PhpFile || grandParent instanceof PhpNamespace)) {
          createErrorAnnotation(holder, element, "__halt_compiler() can only be used from the outermost scope.");
        }
      }
    }
  }

  @Override
  public void visitPhpGroupStatement(GroupStatement groupStatement) {
    PsiElement child = groupStatement.getFirstChild();
    // An EMPTY_INPUT node as the first child of a group means the parser gave up on that fragment.
    // Only a weak warning is raised, so the user learns why the code there is not highlighted as
    // PHP.
    if (PhpPsiUtil.isOfType(child, PhpElementTypes.EMPTY_INPUT)) {
      holder.createWeakWarningAnnotation(child, "Code fragment is too complex to parse. \nThis piece of code will be treated as plain text! \n");
    }
  }

  @Override
  public void visitPhpNamespace(PhpNamespace namespace) {
    // Runs first so that oversized control flow and duplicate goto labels are reported for the
    // namespace scope, whatever the outcome of the layout checks below.
    checkControlFlow(namespace);
    // The FQN "\\" is the global namespace, and it is accepted only in braced form. The error sits
    // on the first child, the keyword, rather than on the whole body.
    if ("\\".equals(namespace.getFQN()) && !namespace.isBraced()) {
      PsiElement firstChild = namespace.getFirstChild();
      if (firstChild != null) {
        createErrorAnnotation(holder, firstChild, "Global namespace should use braced syntax");
      }
    }

    // Only the immediate PSI neighbours are examined, so at most one stray element on each side is
    // flagged. Before a namespace, other namespaces, doc comments, declare statements and inline
    // HTML are tolerated. After it, only namespaces and doc comments are tolerated.
    PhpPsiElement prevPsiSibling = namespace.getPrevPsiSibling();
    if (prevPsiSibling != null &&
        !(prevPsiSibling instanceof PhpNamespace || prevPsiSibling instanceof PhpDocComment) &&
        !PhpPsiUtil.isOfType(prevPsiSibling, PhpElementTypes.DECLARE) &&
        !PhpPsiUtil.isOfType(prevPsiSibling, PhpElementTypes.HTML)) {
      createErrorAnnotation(holder, prevPsiSibling, "Global code should be enclosed in global namespace declaration");
    }
    PhpPsiElement nextPsiSibling = namespace.getNextPsiSibling();
    if (nextPsiSibling != null &&
        !(nextPsiSibling instanceof PhpNamespace || nextPsiSibling instanceof PhpDocComment)) {
      createErrorAnnotation(holder, nextPsiSibling, "Global code should be enclosed in global namespace declaration");
    }

    // A top-level namespace sits in a GroupStatement whose parent is the PhpFile. Any other parent
    // chain is treated as nesting and flagged at the namespace keyword.
    PsiElement parent = namespace.getParent();
    if ((!(parent instanceof GroupStatement) || !(parent.getParent() instanceof PhpFile))) {
      PsiElement firstChild = namespace.getFirstChild();
      if (firstChild != null) {
        createErrorAnnotation(holder, firstChild, "Namespace declarations cannot be nested");
      }
    }
  }

  @Override
  public void visitPhpStaticStatement(PhpStaticStatement staticStatement) {
    // Each declaration of a `static $a = ..., $b;` statement is checked on its own; a declaration
    // without an initializer has a null value and is skipped.
    for (AssignmentExpression expression : staticStatement.getDeclarations()) {
      PhpPsiElement value = expression.getValue();
      if (value != null && !PhpCodeValidationUtil.isAllowedAsStaticValue(value)) {
        createErrorAnnotation(holder, value, "expression is not allowed as static initializer");
      }
    }
  }

  @Override
  public void visitPhpAssignmentExpression(AssignmentExpression expr) {
    PsiElement element = expr.getVariable();
    // Only a plain Variable target is rejected. `$this->x = ...` has a FieldReference target and
    // passes; the name is compared with equalsVariableNames rather than String.equals.
    if (element instanceof Variable && PhpLangUtil.equalsVariableNames("this", ((Variable)element).getName())) {
      createErrorAnnotation(holder, element, PhpBundle.message("this.reassignment.is.not.allowed"));
    }
  }

  @Override
  public void visitPhpExpression(PhpExpression expression) {
    // A literal tokenized as octal but containing 8 or 9 is flagged, because PHP accepts it but
    // misreads it. For example, `0789` contains '8' and gets the error, while `0755` passes.
    if (PhpPsiUtil.isOfType(expression, PhpElementTypes.NUMBER)) {
      PsiElement child = expression.getFirstChild();
      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.OCTAL_INTEGER)) {
        String text = expression.getText();
        if (text.indexOf('8') >= 0 || text.indexOf('9') >= 0) {
          createErrorAnnotation(holder, expression,
                                "Invalid octal literal - won't be reported by PHP but will work incorrectly");
        }
      }
    }
  }

  @Override
  public void visitPhpArrayCreationExpression(ArrayCreationExpression expression) {
    // The left side of a destructuring assignment is skipped, because empty slots such as `[, $b]
    // = $arr` are legal there.
    PsiElement parent = expression.getParent();
    if (parent instanceof MultiassignmentExpression && ((MultiassignmentExpression)parent).getFirstPsiChild() == expression) {
      return;
    }

    // Becomes true after an element and is reset by each comma, so a comma that arrives while it
    // is false had no element before it. Trace `[1,,2]`: 1 sets true, the first comma passes and
    // resets, the second comma finds false and is flagged, and 2 sets true again. `[,1]` flags its
    // first comma, and a trailing comma as in `[1,]` passes.
    boolean expectedDelimiter = false;

    for (PsiElement child = expression.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.opCOMMA)) {
        if (!expectedDelimiter) {
          createErrorAnnotation(holder, child, "Cannot use empty array elements in arrays");
        }
        expectedDelimiter = false;
      }
      else if (child instanceof ArrayHashElement || PhpPsiUtil.isOfType(child, PhpElementTypes.ARRAY_VALUE)) {
        expectedDelimiter = true;
      }
    }
  }

  @Override
  public void visitPhpArrayAccessExpression(ArrayAccessExpression expression) {
    // Targets the `$a[]` form, where the brackets hold nothing: the index is null or has no text.
    // The identity comparison leaves out the case where getIndex returns the same element as
    // getValue.
    PsiElement index = expression.getIndex();
    if (index != expression.getValue() && (index == null || index.getTextLength() == 0)) {
      PsiElement parent = expression.getParent();
      // Write contexts where empty brackets are valid: a further subscript (`$a[][] = 1`),
      // destructuring, an argument list and a field reference chain.
      if (parent instanceof ArrayAccessExpression || parent instanceof MultiassignmentExpression ||
          parent instanceof ParameterList || parent instanceof FieldReference) {
        return;
      }
      else if (parent instanceof AssignmentExpression) {
        AssignmentExpression assignmentExpression = (AssignmentExpression)parent;
        // `$a[] = 1` is the ordinary append, so it is not a read.
        if (assignmentExpression.getVariable() == expression) {
          return;
        }
        else if (assignmentExpression.getValue() == expression) {
          // The expression is the value of an assignment that is itself the target of an enclosing
          // assignment; this shape is also let through.
          PsiElement parentOfParent = parent.getParent();
          if (parentOfParent instanceof AssignmentExpression && ((AssignmentExpression) parentOfParent).getVariable() == parent) {
            return;
          }
        }
        // Assignment by reference, as PhpWorkaroundUtil decides it, binds the new slot instead of
        // reading it, so it is allowed. Every other position falls through to the error below.
        if (PhpWorkaroundUtil.isAssignByReference(assignmentExpression)) {
          return;
        }
      }

      createErrorAnnotation(holder, expression, "Cannot use [] for reading");
    }
  }

  @Override
  public void visitPhpUnaryExpression(UnaryExpression expr) {
    ASTNode node = expr.getNode();

    // `clone` is parsed as a unary expression with the CLONE_EXPRESSION type. The operand's type
    // is resolved globally, and the check is skipped when the type is undefined or has any unknown
    // part, so unresolved code raises no error.
    if (node != null && node.getElementType() == PhpElementTypes.CLONE_EXPRESSION) {
      PhpPsiElement value = expr.getValue();

      if (value instanceof PhpTypedElement) {
        PhpType phpType = ((PhpTypedElement)value).getType().global(expr.getProject());
        if (!phpType.isUndefined() && !phpType.hasUnknown() && !methodCloneCanBeCalled(expr, phpType)) {
          createErrorAnnotation(holder, value, "Call to method __clone from invalid context");
        }
      }
    }
  }

  /**
   * Returns true as soon as any type in the union allows cloning. Null, mixed and callable count
   * as allowing it, as does a class name absent from the index. Primitive non-object types are
   * skipped, so a union of only `int` returns false. For example, with a private `__clone` in \A,
   * `clone $a` inside \A matches the caller name and returns true, while inside \B the class is
   * skipped and the result is false.
   */
  private static boolean methodCloneCanBeCalled(UnaryExpression expr, PhpType phpType) {
    for (String type : phpType.getTypes()) {
      if (!PhpType.isNull(type) && !PhpType.isMixedType(type) && !PhpType.isCallableType(type)) {
        if (!PhpType.isPrimitiveType(type) || PhpType.isObject(StringUtil.toLowerCase(type))) {
          Collection<PhpClass> classes = PhpIndex.getInstance(expr.getProject()).getClassesByFQN(type);
          if (classes.isEmpty()) {
            return true;
          }
          for (PhpClass clazz : classes) {
            Method clone = clazz.findMethodByName("__clone");
            PhpModifier.Access access = clone == null ? null : clone.getAccess();
            if (clone == null || access == PhpModifier.Access.PUBLIC) {
              return true;
            }

            // The caller is the nearest enclosing class. Code outside any class gets no caller and
            // moves on to the next class, so a non-public `__clone` is never reachable from there.
            PsiElement callerClass = PhpPsiUtil.getParentByCondition(expr, false, PhpClass.INSTANCEOF);
            String caller = callerClass == null ? null : ((PhpClass)callerClass).getFQN();
            if (caller == null) {
              continue;
            }

            // The same class may always clone. A protected `__clone` is also reachable when
            // PhpType.findSuper relates the cloned type and the caller class.
            if (PhpLangUtil.equalsClassNames(caller, type) ||
                (access == PhpModifier.Access.PROTECTED && PhpType.findSuper(type, caller, PhpIndex.getInstance(expr.getProject())))) {
              return true;
            }
          }
        }
      }
      else {
        return true;
      }
    }
    return false;
  }

  @Override
  public void visitPhpBinaryExpression(BinaryExpression expression) {
    // Only the outermost node of a concatenation chain gets the info annotation, so `$a . $b . $c`
    // is highlighted once over its whole range instead of once per nested node.
    if (expression instanceof ConcatenationExpression && !(expression.getParent() instanceof ConcatenationExpression)) {
      Annotation concatenation = holder.createInfoAnnotation(expression, null);
      concatenation.setTextAttributes(PhpHighlightingData.PHP_CONCATENATION);
    }

    // After `instanceof`, an operand with a parameter list child is a call and is rejected. A
    // class reference operand is colored as a class.
    if (expression.getOperationType() == PhpTokenTypes.kwINSTANCEOF) {
      PsiElement rightOperand = expression.getRightOperand();
      if (rightOperand != null) {
        if (isFunction(rightOperand)) {
          createErrorAnnotation(holder, rightOperand, "Function call is not allowed here");
        }
        else if (PhpPsiUtil.isOfType(rightOperand, PhpElementTypes.CLASS_REFERENCE)) {
          highlightInfo(rightOperand.getNode(), PhpHighlightingData.CLASS);
        }
      }
    }
  }

  /**
   * Looks only at direct children for a PARAMETER_LIST node; a call nested deeper inside the
   * operand is not detected.
   */
  private static boolean isFunction(@NotNull PsiElement operand) {
    for (PsiElement child : operand.getChildren()) {
      if (PhpPsiUtil.isOfType(child, PhpElementTypes.PARAMETER_LIST)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void visitPhpSelfAssignmentExpression(SelfAssignmentExpression expression) {
    // Compound assignments such as `$this .= ...` reuse the `$this` reassignment check.
    visitPhpAssignmentExpression(expression);
  }

  @Override
  public void visitPhpMultiassignmentExpression(MultiassignmentExpression multiassignmentExpression) {
    // Only plain Variable targets are checked. Nested lists and array element targets are skipped,
    // so `list($this) = ...` is flagged but `list($a[$this]) = ...` is not.
    List<PhpPsiElement> variables = multiassignmentExpression.getVariables();
    for (PhpPsiElement expression : variables) {
      if (!(expression instanceof Variable)) {
        continue;
      }
      Variable variable = (Variable)expression;

      if (PhpLangUtil.equalsVariableNames("this", variable.getName())) {
        createErrorAnnotation(holder, variable, PhpBundle.message("this.reassignment.is.not.allowed"));
      }
    }
  }

  @Override
  public void visitPhpVariable(Variable variable) {
    // A variable variable ($$a) gets an info annotation with a message and the VAR_VAR color. A
    // named variable is colored as a parameter when the innermost enclosing function declares a
    // parameter of that name; closure `use` variables are not parameters and keep their normal
    // color.
    if (VariableImpl.isVariableVariable(variable)) {
      holder.createInfoAnnotation(variable, PhpBundle.message("annotation.variable.variable"))
        .setTextAttributes(PhpHighlightingData.VAR_VAR);
    }
    else { //named variable
      Function fun = (Function)PhpPsiUtil.getParentByCondition(variable, Function.INSTANCEOF);
      if (fun != null) {
        for (Parameter parameter : fun.getParameters()) {
          if (PhpLangUtil.equalsVariableNames(parameter.getNameCS(), variable.getNameCS())) {
            highlightInfo(variable.getNameNode(), PhpHighlightingData.PARAMETER);
            break;
          }
        }
      }
    }

    // Two cases raise the `$this` error: use inside a static method, and use inside a named
    // non-method function when the project language level is PHP 7.1 or higher. Closures and code
    // outside any function (f == null) are not flagged here.
    if (PhpLangUtil.equalsVariableNames("this", variable.getName())) {
      Function f = PsiTreeUtil.getParentOfType(variable, Function.class);
      boolean level710plus = PhpProjectConfigurationFacade.getInstance(variable.getProject())
        .getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP710);
      if (f instanceof Method && ((Method)f).isStatic() ||
          !(f instanceof Method) && f != null && !f.isClosure() && level710plus) {
        createErrorAnnotation(holder, variable.getNameNode(), "Using $this when not in object context");
      }
    }
  }

  @Override
  public void visitPhpFunctionCall(FunctionReference reference) {
    // The parent visitor runs first. An empty name means a dynamic call such as `$f()`. The
    // variable's known types are accepted when they are empty, contain mixed, string, callable or
    // array, or contain a plural type. Otherwise the error appears only if the reference also
    // resolves to nothing. For example, after `$f = 1;` the types are {\int}, none is accepted,
    // and an unresolved `$f()` is flagged with the resolved type in the message.
    super.visitPhpFunctionCall(reference);

    if (StringUtil.isEmpty(reference.getName())) {
      PhpPsiElement name = reference.getFirstPsiChild();
      if (name instanceof Variable) {
        PhpType type = ((Variable)name).getType().global(name.getProject());
        Set<String> types = type.filterUnknown().getTypes();
        if (!(types.isEmpty() || types.contains("\\mixed") ||
              types.contains("\\string") || types.contains("\\callable") || types.contains("\\array") ||
              types.stream().anyMatch(PhpType::isPluralType))) {
          if (reference.multiResolve(false).length == 0) {
            createErrorAnnotation(holder, name, "Function name must be callable -  a string, Closure or class implementing __invoke, currently " + type.toStringResolved());
          }
        }
      }
    }
    //noinspection ConstantConditions
    else if (reference.getNameNode() != null) {
      // Named calls are colored by whether the name text is in the completion contributor's
      // predefined function set; all other names get the plain function-call color.
      if (PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains(reference.getNameNode().getText())) {
        highlightInfo(reference.getNameNode(), PhpHighlightingData.PREDEFINED_SYMBOL);
      }
      else {
        highlightInfo(reference.getNameNode(), PhpHighlightingData.FUNCTION_CALL);
      }
    }
    // Argument order is checked for both dynamic and named calls.
    checkCallParamList(reference);
  }

  /**
   * lastUnpacked starts at Integer.MAX_VALUE, so nothing is flagged until a `...` argument is
   * seen. Trace `f(...$a, $b)`: at i=0 the previous sibling is `...`, lastUnpacked becomes 0, and
   * 0<0 is false; at i=1, 0<1 flags `$b`. In `f(...$a, ...$b)`, i=1 resets lastUnpacked to 1
   * before the comparison, so nothing is flagged.
   */
  private void checkCallParamList(FunctionReference reference) {
    PsiElement[] callParams = reference.getParameters();
    int lastUnpacked = Integer.MAX_VALUE;
    for (int i = 0; i < callParams.length; i++) {
      if (PhpPsiUtil.isOfType(callParams[i].getPrevSibling(), PhpTokenTypes.opVARIADIC)) {
        lastUnpacked = i;
      }

      if (lastUnpacked < i) {
        createErrorAnnotation(holder, callParams[i], "Cannot use positional argument after argument unpacking");
      }
    }
  }

  @Override
  public void visitPhpIsset(PhpIsset issetExpression) {
    // Each PSI child of isset must be a variable, array element or field reference, so
    // `isset(foo())` or `isset(CONST)` is flagged at that argument.
    for (PsiElement param : issetExpression.getChildren()) {
      if (!(param instanceof ArrayAccessExpression || param instanceof Variable || param instanceof FieldReference)) {
        createErrorAnnotation(holder, param, "isset only works with variables and arrays");
      }
    }
  }

  @Override
  public void visitPhpClassConstantReference(ClassConstantReference reference) {
    ASTNode constantNameNode = reference.getNameNode();
    // Static constant references are colored as constants except `::class`, which names the class
    // and is compared case-insensitively. The access check runs in both cases.
    if (reference.isStatic() && !"class".equalsIgnoreCase(reference.getName())) {
      highlightInfo(constantNameNode, PhpHighlightingData.CONSTANT);
    }
    checkAccessModifiers(reference);
  }

  @Override
  public void visitPhpFieldReference(FieldReference reference) {
    // The access check runs first and resolves on its own; the reference is then resolved again
    // for coloring. A target declared in a doc comment, such as `@property`, gets the magic-member
    // color. A target that is not a Field falls back to the public instance-field color.
    checkAccessModifiers(reference);

    PsiElement target = reference.resolve();
    ASTNode nameNode = reference.getNameNode();
    if (nameNode != null) {
      if (target instanceof PhpDocPsiElement) {
        highlightInfo(reference.getNameNode(), PhpHighlightingData.MAGIC_MEMBER_ACCESS);
      }
      else {
        PsiElement parent = nameNode.getPsi().getParent();
        if (!(parent instanceof Variable && VariableImpl.isVariableVariable((Variable)parent))) {
          //variable variable already highlighted by visitPhpVariable
          highlightInfo(nameNode, reference.getReferenceType().isStatic()
                                  ? PhpHighlightingData.STATIC_FIELD
                                  : getInstanceFieldHighlightingData(ObjectUtils.tryCast(target, Field.class)));
        }
      }
    }

    // Enforces `@property-read` and `@property-write`. Writes to a read-only property are `$o->p =
    // x`, `$o->p[] = x` and any operator in tsUNARY_POSTFIX_OPS such as `$o->p++`. For a
    // write-only property, every use other than being the plain target of an assignment counts as
    // a read, and compound assignments count as reads too. Access through `$this` is exempt from
    // both.
    if (target instanceof PhpDocProperty) {
      PsiElement parent = reference.getParent();
      // The doc property's parent is cast to PhpDocTag, and the tag name decides whether the
      // property is read-only or write-only. The error message is just that tag name.
      CharSequence nameCS = ((PhpDocTag)target.getParent()).getNameCS();
      if (nameCS.equals("@property-read")) {
        if ((parent instanceof ArrayAccessExpression &&
             parent.getParent() instanceof AssignmentExpression &&
             ((AssignmentExpression)parent.getParent()).getVariable() == reference.getParent()) ||
            (parent instanceof AssignmentExpression &&
             ((AssignmentExpression)parent).getVariable() == reference) ||
            parent instanceof UnaryExpression &&
            PhpTokenTypes.tsUNARY_POSTFIX_OPS.contains(PsiUtilCore.getElementType(((UnaryExpression)parent).getOperation()))) {
          if (isFieldAccessLocal(reference)) return;
          createErrorAnnotation(holder, reference, "@property-read");
        }
      }
      else if (nameCS.equals("@property-write")) {
        if ((!(parent instanceof AssignmentExpression) ||
             ((AssignmentExpression)parent).getVariable() != reference) ||
            parent instanceof SelfAssignmentExpression) {
          if (isFieldAccessLocal(reference)) return;
          createErrorAnnotation(holder, reference, "@property-write");
        }
      }
    }
  }

  /**
   * Only a qualifier that is literally the `$this` variable counts as local, compared
   * case-sensitively; `self::` or a local copy of `$this` is not local.
   */
  private static boolean isFieldAccessLocal(FieldReference reference) {
    PhpExpression classReference = reference.getClassReference();
    if (classReference instanceof Variable && "this".contentEquals(((Variable)classReference).getNameCS())) {
      return true;
    }
    return false;
  }

  @Override
  public void visitPhpMethodReference(MethodReference reference) {
    // Resolved once here and passed to checkAccessModifiers so the access check does not resolve
    // again. A target from a doc `@method` gets the magic-member color; otherwise the call is
    // colored by static or instance and by the method's access.
    PsiElement resolvedElement = reference.resolve();
    if (resolvedElement instanceof PhpDocPsiElement) {
      highlightInfo(reference.getNameNode(), PhpHighlightingData.MAGIC_MEMBER_ACCESS);
    }
    else {
      highlightInfo(reference.getNameNode(), reference.isStatic()
                                             ? PhpHighlightingData.STATIC_METHOD_CALL
                                             : getInstanceMethodHighlightingData(ObjectUtils.tryCast(resolvedElement, Method.class)));
    }

    // A direct `$obj->__clone()` or `X::__clone()` is rejected unless the qualifier is `parent`.
    // This path returns before the access and argument checks. A call with no qualifier skips this
    // error.
    if (PhpLangUtil.equalsFunctionNames("__clone", reference.getNameCS())) {
      PhpExpression classReference = reference.getClassReference();
      if (classReference != null && !PhpLangUtil.equalsClassNames("parent", classReference.getName())) {
        ASTNode nameNode = reference.getNameNode();
        if (nameNode == null) return;
        createErrorAnnotation(holder, nameNode, "An object's __clone() method cannot be called directly");
        return;
      }
    }

    checkAccessModifiers(reference, resolvedElement);
    checkCallParamList(reference);
  }

  /**
   * Maps access to a call color; an unresolved method (null) is colored as public.
   */
  private static TextAttributesKey getInstanceMethodHighlightingData(@Nullable Method method) {
    PhpModifier.Access access = method != null ? method.getAccess() : PhpModifier.Access.PUBLIC;
    switch (access) {
      case PROTECTED:
        return PhpHighlightingData.PROTECTED_INSTANCE_METHOD_CALL;
      case PRIVATE:
        return PhpHighlightingData.PRIVATE_INSTANCE_METHOD_CALL;
      default:
        return PhpHighlightingData.INSTANCE_METHOD_CALL;
    }
  }

  /**
   * The plain form resolves the reference itself; visitPhpMethodReference uses the two-argument
   * form to reuse its own result.
   */
  private void checkAccessModifiers(MemberReference reference) {
    checkAccessModifiers(reference, reference.resolve());
  }

  /**
   * Checks nothing when there is no name node, no qualifier or no class-member target. The cast to
   * PhpElementWithModifier assumes each class member that reaches this point carries a modifier.
   */
  private void checkAccessModifiers(MemberReference reference, PsiElement resolvedElement) {
    ASTNode nameNode = reference.getNameNode();
    if (nameNode == null) return;
    PhpExpression classReference = reference.getClassReference();
    if (classReference == null) return;
    if (!(resolvedElement instanceof PhpClassMember)) return;

    PhpClass declaringClass = ((PhpClassMember)resolvedElement).getContainingClass();
    PhpModifier.Access access = ((PhpElementWithModifier)resolvedElement).getModifier().getAccess();

    // The context class is the enclosing class. For non-public members outside any class it is the
    // type a doc `@var` gives to `$this` (see resolveThis).
    PhpClass current = resolveClassReference(reference, access);

    if (isReferenceNotAccessibleFrom(reference, declaringClass, access, current)) {
      // Picks the magic method that could still serve the access: `__callStatic` for static calls,
      // `__call` for instance calls, `__set` for field writes and `__get` for field reads.
      // Constant references get null.
      String magicName = reference instanceof MethodReference ? reference.isStatic() ? "__callStatic" : "__call" :
                         reference instanceof FieldReference ? ((FieldReference)reference).isWriteAccess() ? "__set" : "__get" : null;
      boolean hasMagic = declaringClass != null && PhpCodeInsightUtil.hasMagicMethod(declaringClass.getType(),
                                                                                     PhpIndex.getInstance(resolvedElement.getProject()),
                                                                                     magicName);
      // If the declaring class has no such magic method, and the access goes through `$this` or
      // names the current class, the current class's own magic method is consulted. This does not
      // count when the enclosing method is that magic method itself.
      if (!hasMagic && current != null) {
        String classReferenceName = classReference.getName();
        if (PhpLangUtil.isThisReference(classReferenceName) ||
            PhpLangUtil.equalsClassNames(classReferenceName, current.getNameCS())) {
          Method currentMethod = PsiTreeUtil.getParentOfType(reference, Method.class);
          hasMagic = (currentMethod == null || !PhpLangUtil.equalsMethodNames(magicName, currentMethod.getNameCS())) &&
                     PhpCodeInsightUtil.hasMagicMethod(current.getType(),
                                                                          PhpIndex.getInstance(resolvedElement.getProject()),
                                                                          magicName);
        }
      }
      // A magic method downgrades the problem to a warning, because the access may still succeed
      // at runtime; without one it is an error naming the member's access level.
      if (hasMagic) {
        holder.createWarningAnnotation(nameNode, "Member has " + access + " access, but class has magic method " + magicName);
      }
      else {
        createErrorAnnotation(holder, nameNode, "Member has " + access + " access");
      }
    }
  }

  /**
   * Returns the enclosing class. Outside a class, it falls back to the `$this` doc type for
   * non-public members and returns null for public ones; isReferenceNotAccessibleFrom treats that
   * null as accessible.
   */
  @Nullable
  public static PhpClass resolveClassReference(MemberReference reference, PhpModifier.Access access) {
    PhpClass current = PhpClassImpl.getContainingClass(reference);
    return current == null && access != PhpModifier.Access.PUBLIC ? resolveThis(reference) : current;
  }

  /**
   * Starts as inaccessible only when there is no context class and the member is not public. When
   * the context is the declaring class itself, or either class is unknown, that first value
   * stands. The branches below handle a context class that differs from the declaring class.
   */
  public static boolean isReferenceNotAccessibleFrom(@NotNull MemberReference reference, @Nullable PhpClass declaringClass, @NotNull PhpModifier.Access access, @Nullable PhpClass current) {
    boolean highlight = current == null && access != PhpModifier.Access.PUBLIC;
    if (current != null && declaringClass != null && current != declaringClass) {
      // A private member stays accessible from another class only when both hold: the context is a
      // trait or isMyTrait(current, declaringClass) holds, and the declaring class is a trait or
      // isMyTrait(declaringClass, current) holds. Otherwise it is flagged.
      if (access == PhpModifier.Access.PRIVATE &&
          (!(current.isTrait() || PhpClassHierarchyUtils.isMyTrait(current, declaringClass, null)) ||
           !(declaringClass.isTrait() || PhpClassHierarchyUtils.isMyTrait(declaringClass, current, null)))) {
        highlight = true;
      }
      else if (access == PhpModifier.Access.PROTECTED &&
               !current.isTrait() && !declaringClass.isTrait() &&
               !PhpClassHierarchyUtils.isMyTrait(declaringClass, current, null)) {
        // For protected members between ordinary classes, access is allowed when
        // isSuperClass(declaringClass, current) holds. If not, the superclasses of the context are
        // walked for a common ancestor.
        highlight = !PhpClassHierarchyUtils.isSuperClass(declaringClass, current, true);
        if (highlight) {
          final boolean[] commonSuper = {false};
          // The helper root class is passed over. An ancestor counts when isSuperClass(ancestor,
          // declaringClass) holds and the ancestor declares its own method with the referenced
          // name. The walk continues only while none has been found.
          PhpClassHierarchyUtils.processSuperClasses(current, true, true, aClass -> {
            if (PhpLangUtil.equalsClassNames("\\___PHPSTORM_HELPERS\\object", aClass.getFQN())) return true;
            if (PhpClassHierarchyUtils.isSuperClass(aClass, declaringClass, true) &&
                aClass.findOwnMethodByName(reference.getName()) != null) {
              commonSuper[0] = true;
            }
            return !commonSuper[0];
          });
          highlight = !commonSuper[0];
        }

        if (highlight && current.isTrait() && !declaringClass.isTrait()) {
          Collection<PhpClass> usages = PhpIndex.getInstance(reference.getProject()).getTraitUsages(current);
          highlight = usages.stream().noneMatch(usage -> PhpClassHierarchyUtils.isSuperClass(declaringClass, usage, true));
        }
      }
    }
    return highlight;
  }

  @Nullable
  public static PhpClass resolveThis(@NotNull PsiElement position) {
    PhpNamedElement aThis = ContainerUtil.getFirstItem(VariableImpl.collectDeclarations(position, false, "this"));
    if (aThis instanceof PhpDocVariable) {
      PhpDocType typeRef = (PhpDocType)PhpPsiUtil.getChildByCondition(aThis.getParent(), PhpDocType.INSTANCEOF);
      if (typeRef != null) {
        return (PhpClass)typeRef.resolve();
      }
    }

    return null;
  }

  @Override
  public void visitPhpFile(PhpFile file) {
    // File-level checks: control flow for the top-level scope, duplicate top-level declarations
    // through the nested walker, consistent namespace syntax, and stray content before the first
    // namespace.
    checkControlFlow(file);
    file.accept(new PhpDeclarationDuplicateCheckerVisitor());
    GroupStatement groupStatement = (GroupStatement)PhpPsiUtil.getChildByCondition(file, GroupStatement.INSTANCEOF);
    checkNamespaceSyntax(groupStatement);

    if (groupStatement != null) {
      // Only the first namespace in the top-level group is used. The HTML lookup takes the first
      // HTML child of that namespace's container wherever it sits, and a shebang line is exempt.
      PhpNamespace namespace = (PhpNamespace)PhpPsiUtil.getChildByCondition(groupStatement, PhpNamespace.INSTANCEOF);
      if (namespace != null) {
        PsiElement parent = namespace.getParent();
        PsiElement html = PhpPsiUtil.getChildOfType(parent, PhpElementTypes.HTML);
        if (html != null && !isShebang(html)) {
          createErrorAnnotation(holder, html, "No content allowed before namespace declaration");
        }
      }
    }
  }

  /**
   * isBraced stays null until the first namespace fixes the style; each later namespace written in
   * the other style is flagged at its keyword. For braced, unbraced, braced, only the second is
   * flagged.
   */
  private void checkNamespaceSyntax(GroupStatement groupStatement) {
    if (groupStatement != null) {
      PsiElement[] children = groupStatement.getChildren();
      Boolean isBraced = null;
      for (PsiElement it : children) {
        if (it instanceof PhpNamespace) {
          PhpNamespace namespace = (PhpNamespace)it;
          String text = "Multiple namespaces in a file should use same (preferably braced) syntax";
          if (isBraced == null) {
            isBraced = namespace.isBraced();
          }

          //noinspection ConstantConditions
          if (isBraced != namespace.isBraced()) {
            createErrorAnnotation(holder, namespace.getFirstChild(), text);
          }
        }
      }
    }
  }

  @Override
  public void visitPhpClassReference(ClassReference classReference) {
    // `self`, `parent` and `static` get the keyword color over the whole reference. Names that
    // resolve to an import alias get the alias color. Other names are colored as classes only when
    // they qualify a method, field or constant reference, as in `Foo::bar()`.
    String referenceText = classReference.getText();
    if ("self".equalsIgnoreCase(referenceText) || "parent".equalsIgnoreCase(referenceText) || "static".equalsIgnoreCase(referenceText)) {
      highlightInfo(classReference.getNode(), PhpHighlightingData.KEYWORD);
    }
    else if (PhpTargetElementEvaluator.getElementByReference(classReference) != null) {
      highlightInfo(classReference.getNameNode(), PhpHighlightingData.ALIAS_REFERENCE);
    }
    else {
      PsiElement parent = classReference.getParent();
      final IElementType parentType = PsiUtilCore.getElementType(parent);
      if (parentType == PhpElementTypes.METHOD_REFERENCE || parentType == PhpElementTypes.FIELD_REFERENCE ||
          parentType == PhpElementTypes.CLASS_CONSTANT_REFERENCE) {
        highlightInfo(classReference.getNameNode(), PhpHighlightingData.CLASS);
      }
    }

    // `static` cannot be used where the value is fixed at compile time: a parameter default, a
    // class constant or a field initializer. Any such ancestor triggers the error.
    if ("static".equalsIgnoreCase(referenceText)) {
      PsiElement element = PhpPsiUtil.getParentByCondition(classReference, element1 ->
        PhpPsiUtil.isOfType(element1, PhpElementTypes.PARAMETER_DEFAULT_VALUE) ||
        PhpPsiUtil.isOfType(element1, PhpElementTypes.CLASS_CONSTANTS) ||
        PhpPsiUtil.isOfType(element1, PhpElementTypes.CLASS_FIELDS));
      if (element != null) {
        createErrorAnnotation(holder, classReference.getNode(), "static:: is not allowed in compile-time constants");
      }
    }
  }

  @Override
  public void visitPhpNamespaceReference(PhpNamespaceReference reference) {
    // Only the first reference in a namespace reference is checked; when it resolves to an import
    // alias, the reference's first child gets the alias color.
    PsiReference firstReference = ArrayUtil.getFirstElement(reference.getReferences());
    if (firstReference != null && PhpTargetElementEvaluator.getElementByReference(firstReference) != null) {
      highlightInfo(reference.getFirstChild().getNode(), PhpHighlightingData.ALIAS_REFERENCE);
    }
  }

  @Override
  public void visitPhpUseList(PhpUseList useList) {
    // A use list is valid in a function (a closure's `use`), in a class (a trait import), or in a
    // group directly under the file or a namespace. Anything else is an error.
    PsiElement parent = useList.getParent();
    PsiElement grandParent = parent != null ? parent.getParent() : null;
    if (!(parent instanceof Function || parent instanceof PhpClass || parent instanceof GroupStatement) ||
       (parent instanceof GroupStatement && !(grandParent instanceof PhpFile || grandParent instanceof PhpNamespace))) {
      createErrorAnnotation(holder, useList, "The 'use' keyword must be declared in the outermost scope of a file (the global scope) or inside namespace declarations");
    }
    else if (!(parent instanceof Function || parent instanceof PhpClass) &&
             !(PhpProjectConfigurationFacade.getInstance(useList.getProject()).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP720))) {
      PsiElement trailingComma = PhpUseListImpl.getTrailingComma(useList);
      if (trailingComma != null) {
        createErrorAnnotation(holder, trailingComma, "Trailing comma is not allowed");
      }
    }
    // A closure cannot import `$this` through its `use` list; the name is compared
    // case-sensitively.
    if (parent instanceof Function && ((Function)parent).isClosure()) {
      for (Variable variable : PhpPsiUtil.getChildren(useList, Variable.INSTANCEOF)) {
        if ("this".equals(variable.getName())) {
          createErrorAnnotation(holder, variable, "Cannot use $this as lexical variable");
        }
      }
    }
  }

  @Override
  public void visitPhpUse(PhpUse expression) {
    PhpClass containingClass = (PhpClass)PhpPsiUtil.getParentByCondition(expression, true, PhpClass.INSTANCEOF, Function.INSTANCEOF);
    PhpReference reference = expression.getTargetReference();
    if (reference != null) {
      // A leading backslash on a name inside group-use braces, such as `use A\{\B}`, is rejected.
      if (reference.getImmediateNamespaceName().startsWith("\\") &&
          PhpPsiUtil.getParentByCondition(expression, true, PhpUseImpl.USE_BRACES_CONDITION, PhpUseList.INSTANCEOF) != null) {
        createErrorAnnotation(holder, reference, "Absolute reference is not allowed");
      }
      PsiElement resolvedElement = reference.resolve();
      if (resolvedElement instanceof PhpClass) {
        PhpClass resolvedClass = (PhpClass)resolvedElement;
        boolean isTrait = resolvedClass.isTrait();
        // Trait imports are checked only when a containing class was found: importing a non-trait
        // is an error, and so is any trait import inside an interface. Both errors can fire for
        // the same import.
        if (expression.isTraitImport() && containingClass != null) {
          if (!isTrait) {
            createErrorAnnotation(holder, expression.getNode(), "Trait expected, class found");
          }
          if (containingClass.isInterface()) {
            createErrorAnnotation(holder, expression.getNode(), "Cannot use traits inside of interfaces");
          }
        }
      }
      String alias = expression.getAliasName();
      // An alias may not be a reserved class name; the message includes both the imported text and
      // the alias.
      if (PhpLangUtil.isPhpReservedClassName(alias)) {
        createErrorAnnotation(holder, expression.getNameNode(),
                              PhpBundle.message("annotator.special.class.name", reference.getText(), alias));
      }
    }
  }

  @Override
  public void visitPhpConstantReference(ConstantReference constant) {
    // Built-in constants are colored over the whole element with the keyword color; other
    // constants get the constant color on their name only.
    if (PhpLangUtil.isBuiltInConstant(constant)) {
      holder.createInfoAnnotation(constant, null).setTextAttributes(PhpHighlightingData.KEYWORD);
    }
    else {
      highlightInfo(constant.getNameNode(), PhpHighlightingData.CONSTANT);
    }
  }

  @Override
  public void visitPhpClass(PhpClass clazz) {
    ASTNode nameNode = clazz.getNameNode();
    boolean anInterface = clazz.isInterface();

    String className = clazz.getName();
    // Steps run in order: reserved name, color, nesting, final parent, extends list, implements
    // list, duplicate methods, duplicate fields and constants, then inherited field and constant
    // consistency. Each step reports on its own without stopping the rest.
    if (PhpLangUtil.isPhpReservedClassName(className)) {
      createErrorAnnotation(holder, nameNode, PhpBundle.message("annotator.reserved.class.name", className));
    }

    highlightInfo(nameNode, anInterface ? PhpHighlightingData.INTERFACE : PhpHighlightingData.CLASS);

    // Any PhpClass ancestor, strictly above this one, means the declaration is nested.
    if (PhpPsiUtil.getParentByCondition(clazz, true, PhpClass.INSTANCEOF) != null) {
      createErrorAnnotation(holder, nameNode, "Class declarations may not be nested");
    }
    PhpClass superClass = clazz.getSuperClass();
    if (superClass != null && superClass.isFinal()) {
      createErrorAnnotation(holder, nameNode, "Class may not inherit from final class");
    }

    List<ClassReference> referenceElements;

    // check extends
    ExtendsList extendsList = clazz.getExtendsList();
    // Reserved names are flagged only when written without a namespace. Extending the class's own
    // FQN and a non-trait extending a trait are also errors.
    referenceElements = extendsList.getReferenceElements();
    Set<String> extendedClasses = ContainerUtil.newHashSet();
    for (ClassReference it : referenceElements) {
      String itFQN = it.getFQN();
      if (PhpLangUtil.isPhpReservedClassName(it.getName()) && it.getImmediateNamespaceName().isEmpty()) {
        createErrorAnnotation(holder, it, PhpBundle.message("annotator.reserved.class.name", it.getName()));
      }
      else if (PhpLangUtil.equalsClassNames(clazz.getFQN(), itFQN)) {
        createErrorAnnotation(holder, extendsList, (anInterface ? "Interface" : "Class") + " should not extend itself");
      }

      PsiElement element = it.resolve();
      if (element instanceof PhpClass && ((PhpClass)element).isTrait() && !clazz.isTrait()) {
        createErrorAnnotation(holder, extendsList, "Class cannot extend from trait");
      }

      // For interfaces, extendedClasses collects the FQNs that addAllSuperInterfaces gathers from
      // each earlier entry's hierarchy. A later entry whose FQN is already in the set is flagged.
      if (anInterface) {
        if (extendedClasses.contains(itFQN)) {
          createErrorAnnotation(holder, it, "Interface cannot extend previously extended interface");
        }
        addAllSuperInterfaces(it, extendedClasses);
      }
    }
    // Each resolved extends entry must match: a class for a class, an interface for an interface.
    // A mismatch offers a fix that moves the name to the other list.
    checkClassRefsOfAppropriateType(clazz, anInterface, referenceElements);
    if (clazz.isTrait() && !referenceElements.isEmpty()) {
      createErrorAnnotation(holder, extendsList, "A trait cannot extend a class");
    }
    // The `extends` keyword is present but no names follow it.
    if (extendsList.getFirstChild() != null && referenceElements.isEmpty()) {
      createErrorAnnotation(holder, extendsList, "Empty extends list");
    }

    // check implements
    ImplementsList implementsList = clazz.getImplementsList();
    referenceElements = implementsList.getReferenceElements();
    Set<String> implementedInterfaces = ContainerUtil.newHashSet();
    // Same scheme as the extends loop, but every entry is expected to be an interface, and
    // duplicates include interfaces already reached through earlier entries' hierarchies.
    for (ClassReference it : referenceElements) {
      String itFQN = it.getFQN();
      if (PhpLangUtil.equalsClassNames(clazz.getFQN(), itFQN)) {
        createErrorAnnotation(holder, implementsList, "Class should not implement itself");
      }
      if (implementedInterfaces.contains(itFQN)) {
        createErrorAnnotation(holder, it, "Class cannot implement previously implemented interface");
      }
      addAllSuperInterfaces(it, implementedInterfaces);
    }
    checkClassRefsOfAppropriateType(clazz, true, referenceElements);
    if (clazz.isTrait() && !referenceElements.isEmpty()) {
      createErrorAnnotation(holder, implementsList, "A trait cannot implement an interface");
    }
    if (implementsList.getFirstChild() != null && referenceElements.isEmpty()) {
      createErrorAnnotation(holder, implementsList, "Empty implements list");
    }

    // Collects lower-cased method names over what processMethods reports, so `foo` and `FOO` clash
    // as in PHP. The set lives inside this processor, so it covers only this one pass.
    PhpClassHierarchyUtils.processMethods(clazz, clazz, new PhpClassHierarchyUtils.HierarchyMethodProcessor() {
      final Set<String> methodNames = new THashSet<>();

      @Override
      public boolean process(Method method, PhpClass subClass, PhpClass baseClass) {
        String name = method.getName().toLowerCase();
        if (!StringUtil.isEmpty(name)) {
          if (methodNames.contains(name)) {
            ASTNode nameNode = method.getNameNode();
            createErrorAnnotation(holder, nameNode, "Method with same name already defined in this class");
          }
          methodNames.add(name);
        }
        return true;
      }
    }, true);

    PhpClassHierarchyUtils.processFields(clazz, clazz, new PhpClassHierarchyUtils.HierarchyFieldProcessor() {
      final Set<String> propNames = new THashSet<>();
      final Set<String> fieldNames = new THashSet<>();
      final Set<String> constantNames = new THashSet<>();

      @Override
      public boolean process(Field field, PhpClass subClass, PhpClass baseClass) {
        // Keeps three separate name sets: constants, doc-comment properties (fields under a
        // PhpDocComment) and real fields. A constant and a field with the same name therefore do
        // not clash. Names are compared case-sensitively.
        Set<String> names = field.isConstant() ? constantNames :
                            PhpPsiUtil.getParentByCondition(field, true, PhpDocComment.INSTANCEOF) != null ?
                            propNames : fieldNames;
        String name = field.getName();
        if (!StringUtil.isEmpty(name)) {
          if (names.contains(name)) {
            ASTNode nameNode = field.getNameNode();
            createErrorAnnotation(holder, nameNode, (field.isConstant() ? "Constant" : "Field") + " with same name already defined in this class");
          }
          names.add(name);
        }

        // Only interfaces are checked here; doc properties and constants are allowed in them.
        if (subClass.isInterface() && !(field instanceof PhpDocProperty) && !field.isConstant()) {
          createErrorAnnotation(holder, field, "Interfaces may not include member variables");
        }

        return true;
      }
    }, true);

    // The second pass compares declarations of the same name at different levels. The first one
    // seen is recorded with its access, and each later one is checked against it. It returns false
    // at the first doc property and after each conflict it reports.
    PhpClassHierarchyUtils.processFields(clazz, clazz, new PhpClassHierarchyUtils.HierarchyFieldProcessor() {
      final Map<String, Pair<Field, PhpModifier.Access>> classConstants = new THashMap<>();
      final Set<String> myStaticSet = new THashSet<>();
      final Set<String> myNonStaticSet = new THashSet<>();
      final Map<String, Pair<Field, PhpModifier.Access>> myFieldMap = new THashMap<>();

      @Override
      public boolean process(Field field, PhpClass subClass, PhpClass baseClass) {
        if (field instanceof PhpDocProperty) {
          return false;
        }

        // Fake elements and fields from other files are passed over, so errors only ever land on
        // declarations in the current file.
        if (field instanceof PhpClassImpl.MyRenamableFakePsiElement){
          return true;
        }

        if (clazz.getContainingFile() != field.getContainingFile()) {
          return true;
        }

        String fieldName = field.getName();

        PhpModifier modifier = field.getModifier();
        PhpModifier.Access superAccess = modifier.getAccess();

        // For constants, a repeat involving an interface is an error. The access rule then
        // applies: if the later (super) access is weaker than the one recorded first, the error
        // lands on the recorded declaration. For example, a child `protected const X` over a
        // parent `public const X` is reported as "must be public or weaker".
        if (field.isConstant()) {
          ASTNode nameNode = null;
          if (classConstants.containsKey(fieldName)) {
            Field f = classConstants.get(fieldName).first;
            if (f != null) {
              nameNode = f.getNameNode();
            }

            if (anInterface || subClass.isInterface()) {
              createErrorAnnotation(holder, nameNode,
                                    "Cannot inherit previously-inherited or override constant " + fieldName + " from interface " + subClass.getName());
            }

            PhpModifier.Access childAccess = classConstants.get(fieldName).second;
            if (superAccess.isWeakerThan(childAccess)) {
              createErrorAnnotation(holder, nameNode, "Access level to " + clazz.getName() + "::" + fieldName + " must be " + superAccess + " (as in class " + subClass.getName() + ") or weaker");
              return false;
            }
          }
          else {
            classConstants.put(fieldName, Pair.create(field, superAccess));
          }
        }
        else {
          // Fields follow the same access rule as constants, and the error lands on the field
          // recorded first.
          ASTNode nameNode = null;
          if (myFieldMap.containsKey(fieldName)) {
            Field f = myFieldMap.get(fieldName).first;
            if (f != null) {
              nameNode = f.getNameNode();
            }

            PhpModifier.Access childAccess = myFieldMap.get(fieldName).second;
            if (superAccess.isWeakerThan(childAccess)) {
              createErrorAnnotation(holder, nameNode, "Access level to " + clazz.getName() + "::$" + fieldName + " must be " + superAccess + " (as in class " + subClass.getName() + ") or weaker");
              return false;
            }

            // When a trait property meets an already recorded one from a non-trait, the two are
            // compared as access text plus default value text. `public $x = 1` twice matches, but
            // `public $x = 1` against `public $x = 2` is reported as the same property defined
            // twice.
            if (subClass.isTrait() && !baseClass.isTrait()) {
              PsiElement value = field.getDefaultValue();
              String field1 = field.getModifier().getAccess() + (value != null ? value.getText() : "");

              PsiElement v = f != null ? f.getDefaultValue() : null;
              String field2 = f != null ? f.getModifier().getAccess() + (v != null ? v.getText() : "") : null;
              if (!field1.equals(field2)) {
                createErrorAnnotation(holder, nameNode, baseClass.getName() + " and " + subClass.getName() + " define the same property " + fieldName);
              }
            }
          }
          else {
            myFieldMap.put(fieldName, Pair.create(field, superAccess));
          }

          // The first declaration of a name decides whether it is static or not. A later
          // declaration that switches between static and non-static is an error unless it is
          // private. nameNode is non-null only when the name was already in myFieldMap.
          if (myStaticSet.contains(fieldName)) {
            if (!modifier.isStatic() && !modifier.isPrivate()) {
              createErrorAnnotation(holder, nameNode, "Cannot redeclare non static " + subClass.getName() + "::$" + fieldName + " as static " + clazz.getName() + "::$" + fieldName);
              return false;
            }
          }
          else if (myNonStaticSet.contains(fieldName)) {
            if (modifier.isStatic() && !modifier.isPrivate()) {
              createErrorAnnotation(holder, nameNode, "Cannot redeclare static " + subClass.getName() + "::$" + fieldName + " as non static " + clazz.getName() + "::$" + fieldName);
              return false;
            }
          }
          else {
            if (modifier.isStatic()) {
              myStaticSet.add(fieldName);
            }
            else {
              myNonStaticSet.add(fieldName);
            }
          }
        }
        return true;
      }
    }, false);
  }

  /**
   * Skips unresolved names and interfaces whose FQN is already present; otherwise it adds the FQNs
   * that processSuperInterfaces reports for the resolved class.
   */
  private static void addAllSuperInterfaces(@NotNull ClassReference reference, @NotNull Set<String> interfaces) {
    PsiElement phpClass = reference.resolve();
    if (phpClass instanceof PhpClass && !interfaces.contains(((PhpClass)phpClass).getFQN())) {
      PhpClassHierarchyUtils.processSuperInterfaces((PhpClass)phpClass, true, true, superInterface -> {
        interfaces.add(superInterface.getFQN());
        return true;
      });
    }
  }

  /**
   * The ASTNode form returns nothing; both forms drop null and zero-length targets, so a missing
   * name never produces an empty-range annotation.
   */
  private static void createErrorAnnotation(AnnotationHolder holder, @Nullable ASTNode node, @NotNull String message) {
    if (node != null && node.getTextLength() != 0) {
      holder.createErrorAnnotation(node, message);
    }
  }

  /**
   * Returns null when it skips the target, so a caller that chains on the result must be sure the
   * element has text.
   */
  private static Annotation createErrorAnnotation(AnnotationHolder holder, @Nullable PsiElement e, @NotNull String message) {
    if (e != null && e.getTextLength() != 0) {
      return holder.createErrorAnnotation(e, message);
    }
    return null;
  }

  /**
   * Identity with the EMPTY sentinel means the flow was not built, so a warning is placed at the
   * scope's first child, or the group's first child. Otherwise every goto label definition is
   * compared by name within this scope, and later repeats are flagged.
   */
  public void checkControlFlow(PhpScopeHolder scope) {
    PhpInstruction[] instructions = scope.getControlFlow().getInstructions();
    if (instructions == PhpControlFlowImpl.EMPTY) {
      PsiElement mark = scope.getFirstChild();
      if (mark instanceof GroupStatement) {
        mark = mark.getFirstChild();
      }
      holder.createWarningAnnotation(mark, "Control flow is too big to analyse");
    }
    else {
      Set<String> labels = new THashSet<>();
      for (PhpInstruction instruction : instructions) {
        if (instruction instanceof PhpGotoLabelDefinitionInstruction) {
          PhpGotoLabel label = ((PhpGotoLabelDefinitionInstruction)instruction).getLabel();
          String labelName = label.getName();
          if (labels.contains(labelName)) {
            createErrorAnnotation(holder, label, "Label with same name already defined in current scope");
          }
          else {
            labels.add(labelName);
          }
        }
      }
    }
  }

  @Override
  public void visitPhpFunction(Function function) {
    // Named functions are checked for a stray leading `static` and for a name given to a closure
    // expression, and are colored as functions. Closures skip these checks. Parameter duplicates
    // and reserved names in the return type are checked for both.
    checkControlFlow(function);

    ASTNode nameNode = function.getNameNode();

    if (!function.isClosure()) {
      // this check is for broken 'static' declarations
      PsiElement firstChild = function.getFirstChild();
      if (PhpPsiUtil.isOfType(firstChild, PhpTokenTypes.kwSTATIC)) {
        createErrorAnnotation(holder, firstChild, "Anonymous function expected");
      }

      highlightInfo(nameNode, PhpHighlightingData.FUNCTION);
      PsiElement parent = function.getParent();
      if (parent instanceof PhpExpression && PhpPsiUtil.isOfType(parent, PhpElementTypes.CLOSURE)) {
        if (nameNode != null) {
          createErrorAnnotation(holder, nameNode, "Anonymous function expected");
        }
      }
    }

    checkParametersRedefinition(function);

    PhpReturnType returnTypeElement = function.getReturnType();
    if (returnTypeElement != null) {
      checkInvalidClassName(returnTypeElement.getClassReference());
    }
  }

  @Override
  public void visitPhpMethod(Method method) {
    // Error matrix: non-abstract without a body, or abstract with a body, is wrong. Inside an
    // interface, a method with a body gets the interface message; every other case gets the
    // generic one.
    checkControlFlow(method);
    boolean hasBody = PsiTreeUtil.getChildOfType(method, GroupStatement.class) != null;
    boolean isAbstract = method.isAbstract();
    ASTNode nameNode = method.getNameNode();
    highlightInfo(nameNode, PhpHighlightingData.FUNCTION);
    if ((!isAbstract && !hasBody) || (isAbstract && hasBody)) {
      if (nameNode != null) {
        PhpClass clazz = method.getContainingClass();
        if (clazz != null && clazz.isInterface() && hasBody) {
          createErrorAnnotation(holder, nameNode, "Interface method can't have body");
        }
        else {
          createErrorAnnotation(holder, nameNode, "Method should either have body or be abstract");
        }
      }
    }
    // A non-abstract method whose last token is `;` ends with a stray semicolon after its body.
    PsiElement last = method.getLastChild();
    if (!method.isAbstract() && last instanceof LeafPsiElement && ";".equals(last.getText())) {
      createErrorAnnotation(holder, last, "Method should not be finished with ';'");
    }

    PhpReturnType returnType = method.getReturnType();
    if (nameNode != null && returnType != null) {
      CharSequence name = method.getNameCS();
      // Constructors, destructors and `__clone` may not declare a return type.
      if (PhpLangUtil.equalsMethodNames("__construct", name) ||
          PhpLangUtil.equalsMethodNames("__destruct", name) ||
          PhpLangUtil.equalsMethodNames("__clone", name)) {
        createErrorAnnotation(holder, returnType, "Return type declaration is not allowed");
      }
    }
    // The return type's class reference is dereferenced without a null check, and a first token of
    // `static` is flagged.
    if (returnType != null && PhpPsiUtil.isOfType(returnType.getClassReference().getFirstChild(), PhpTokenTypes.kwSTATIC)) {
      createErrorAnnotation(holder, returnType, "'static' is not allowed in return type declaration");
    }
    if (returnType != null) {
      checkInvalidClassName(returnType.getClassReference());
    }

    // The assert relies on a parameter list child existing whenever getParameters is non-empty. An
    // anonymous container class gives an empty name in the message.
    if (nameNode != null && PhpLangUtil.equalsMethodNames("__clone", method.getNameCS()) && method.getParameters().length != 0) {
      ParameterList parameters = (ParameterList)PhpPsiUtil.getChildByCondition(method, ParameterList.INSTANCEOF);
      assert parameters != null;
      PhpClass containingClass = method.getContainingClass();
      String className = containingClass != null ? containingClass.getName() : "";
      createErrorAnnotation(holder, parameters, "Method " + className + "::__clone() cannot accept any arguments");
    }

    checkParametersRedefinition(method);
  }

  /**
   * Runs only at PHP 7.0 or higher. Two parameters are compared directly; longer lists rely on
   * Set.add returning false for each repeat. For `($a, $b, $a)`, the third is flagged. Both paths
   * compare names case-sensitively.
   */
  private void checkParametersRedefinition(@NotNull Function function) {
    PhpLanguageLevel languageLevel = PhpProjectConfigurationFacade.getInstance(function.getProject()).getLanguageLevel();
    if (languageLevel.isAtLeast(PhpLanguageLevel.PHP700)) {
      Parameter[] parameters = function.getParameters();
      if (parameters.length > 1) {
        if (parameters.length == 2 && parameters[0].getName().equals(parameters[1].getName())) {
          createErrorAnnotation(holder, parameters[1], "Redefinition of parameters is not allowed");
        }
        else {
          Set<String> duplicates = ContainerUtil.newHashSet();
          Arrays.stream(parameters)
            .filter(parameter -> !duplicates.add(parameter.getName()))
            .forEach(parameter -> createErrorAnnotation(holder, parameter, "Redefinition of parameters is not allowed"));
        }
      }
    }
  }

  @Override
  public void visitPhpField(Field field) {
    // The assert requires a containing class. Constants may not appear in traits or be named
    // `class`. Non-constant fields are colored by static or instance and by access.
    PhpClass aClass = field.getContainingClass();
    assert aClass != null;

    ASTNode nameNode = field.getNameNode();
    if (field.isConstant()) {
      if (aClass.isTrait()) {
        createErrorAnnotation(holder, field, "Traits cannot have constants");
      }
      if (PhpTokenTypes.kwCLASS.equals(PsiUtilCore.getElementType(nameNode))) {
        createErrorAnnotation(holder, nameNode, "A class constant must not be called 'class'; it is reserved for class name fetching");
      }
    }
    else {
      highlightInfo(nameNode, field.getModifier().isStatic()
                              ? PhpHighlightingData.STATIC_FIELD
                              : getInstanceFieldHighlightingData(field));
    }

    // A constant gets the constant color only when it has a value. The value must pass the
    // constant-expression rules, and a field default must pass the field-default rules.
    PsiElement defaultValue = field.getDefaultValue();
    if (defaultValue != null) {
      if (field.isConstant()) {
        highlightInfo(nameNode, PhpHighlightingData.CONSTANT);
        if (!PhpCodeValidationUtil.isAllowedAsConstantValue(defaultValue)) {
          createErrorAnnotation(holder, defaultValue, PhpBundle.message("annotation.expression.is.not.allowed.as.class.constant.value"));
        }
      }
      else if (!PhpCodeValidationUtil.isAllowedAsFieldDefaultValue(defaultValue)) {
        createErrorAnnotation(holder, defaultValue, "expression is not allowed as field default value");
      }
    }
  }

  /**
   * Maps access to a field color; a null field is colored as public.
   */
  private static TextAttributesKey getInstanceFieldHighlightingData(@Nullable Field field) {
    PhpModifier.Access access = field != null ? field.getModifier().getAccess() : PhpModifier.Access.PUBLIC;
    switch (access) {
      case PROTECTED:
        return PhpHighlightingData.PROTECTED_INSTANCE_FIELD;
      case PRIVATE:
        return PhpHighlightingData.PRIVATE_INSTANCE_FIELD;
      default:
        return PhpHighlightingData.INSTANCE_FIELD;
    }
  }

  @Override
  public void visitPhpConstant(Constant constant) {
    // Only `const` declarations are checked, not define() calls. A constant is rejected at scope
    // when any named ancestor other than a namespace exists (for example a function) or when it
    // sits inside a control statement.
    if (!(constant instanceof PhpDefine)) {
      String constantName = constant.getName();
      if (PhpLangUtil.isBuiltInConstant(constantName)) {
        createErrorAnnotation(holder, constant, "Cannot redeclare constant " + constantName);
      }
      highlightInfo(constant.getNameNode(), PhpHighlightingData.CONSTANT);
      PsiElement value = constant.getValue();
      if (value != null && !PhpCodeValidationUtil.isAllowedAsConstantValue(value)) {
        createErrorAnnotation(holder, value, "expression is not allowed as constant value");
      }
      PhpNamedElement namedElement = (PhpNamedElement)PhpPsiUtil.getParentByCondition(constant, true, PhpNamedElement.INSTANCEOF);
      if (namedElement != null && !(namedElement instanceof PhpNamespace) ||
          PhpPsiUtil.getParentByCondition(constant, true, ControlStatement.INSTANCEOF) != null) {
        createErrorAnnotation(holder, constant,
            "Constants defined using the const keyword must be declared at the top-level scope");
      }
    }
  }

  @Override
  public void visitPhpBreak(@NotNull PhpBreak breakStatement) {
    // Shares checkBreakOrContinue with continue; the argument gives the depth.
    checkBreakOrContinue(breakStatement, holder);
  }

  @Override
  public void visitPhpContinue(PhpContinue continueStatement) {
    checkBreakOrContinue(continueStatement, holder);
  }

  @Override
  public void visitPhpModifierList(PhpModifierList modifierList) {
    // A field or constant group passes its first Field child as the member; a method passes
    // itself; any other owner goes to the default visitor.
    PsiElement parent = modifierList.getParent();
    ASTNode parentNode = parent.getNode();
    IElementType parentType = parentNode.getElementType();
    if (PhpElementTypes.CLASS_FIELDS == parentType || PhpElementTypes.CLASS_CONSTANTS == parentType) {
      checkMemberModifiers((PhpClassMember)PhpPsiUtil.getChildByCondition(parent, Field.INSTANCEOF), modifierList, holder);
    }
    else if (parent instanceof Method) {
      checkMemberModifiers((Method)parent, modifierList, holder);
    }
    else {
      super.visitPhpModifierList(modifierList);
    }
  }

  @Override
  public void visitPhpNewExpression(NewExpression expression) {
    // `new static` is skipped. resolveGlobal must give exactly one element, so ambiguous names are
    // not checked. The interface, trait (except `new self`) and abstract errors exclude each
    // other; constructor access is checked independently against the enclosing class.
    ClassReference classReference = expression.getClassReference();
    PhpClass containingClass = PsiTreeUtil.getParentOfType(expression, PhpClass.class);
    if (classReference != null && !PhpLangUtil.equalsClassNames("static", classReference.getName())) {
      Collection<? extends PhpNamedElement> elements = ClassReferenceImpl
        .resolveGlobal(classReference, classReference.getName(), classReference.getNamespaceName(), true);
      PsiElement resolvedElement = elements.size() == 1 ? elements.iterator().next() : null;
      if (resolvedElement instanceof PhpClass) {
        PhpClass clazz = (PhpClass)resolvedElement;
        if (clazz.isInterface()) {
          createErrorAnnotation(holder, expression, PhpBundle.message("annotation.new.expression.interface", clazz.getName()));
        }
        else if (clazz.isTrait() && !PhpLangUtil.equalsClassNames("self", classReference.getName())) {
          createErrorAnnotation(holder, expression, PhpBundle.message("annotation.new.expression.trait", clazz.getName()));
        }
        else if (clazz.isAbstract()) {
          createErrorAnnotation(holder, expression, PhpBundle.message("annotation.new.expression.abstract", clazz.getName()));
        }
        final Method constructor = clazz.getConstructor();
        if (constructor != null && !constructorAccessibleInContext(constructor, containingClass)) {
          PhpClass constructorClass = constructor.getContainingClass();
          if (constructorClass != null) {
            createErrorAnnotation(holder, expression,
                                  "Call to " + constructor.getAccess() +
                                  " " + constructorClass.getName() + "::__construct() from invalid context");
          }
        }
      }
    }
  }

  /**
   * Accessible when the constructor has no class, when the context is that class, or when the
   * constructor's class is a trait used by the context. Otherwise private is refused, protected is
   * allowed only within the hierarchy in either direction, and public is allowed. Example: with a
   * protected constructor in A, `new A()` in B extends A passes, but from global code it fails.
   */
  public static boolean constructorAccessibleInContext(@NotNull Method constructor,
                                                        @Nullable PhpClass contextClass) {
    PhpClass clazz = constructor.getContainingClass();
    if (clazz == null) return true;
    final boolean insideClass = contextClass != null &&
                                (PhpClassHierarchyUtils.classesEqual(contextClass, clazz) ||
                                 clazz.isTrait() && ArrayUtil.contains(clazz, contextClass.getTraits()));
    if (insideClass) return true;
    final boolean insideClassHierarchy = contextClass != null &&
                                         (PhpClassHierarchyUtils.isSuperClass(clazz, contextClass, false)
                                          ||
                                          PhpClassHierarchyUtils.isSuperClass(contextClass, clazz, false));

    PhpModifier.Access access = constructor.getAccess();
    // Call to private/protected method MyController::__construct() from global scope
    //noinspection RedundantIfStatement
    if (access.isPrivate() || (!insideClassHierarchy && access.isProtected()))
      return false;
    return true;
  }

  @Override
  public void visitPhpThrow(PhpThrow throwStatement) {
    // Only typed arguments are checked; the type must possibly be Throwable according to
    // isCouldBeDerivedFromException.
    PsiElement argument = throwStatement.getArgument();
    if ((argument instanceof PhpTypedElement) &&
        !isCouldBeDerivedFromException(throwStatement.getProject(), (PhpTypedElement) argument)) {
      createErrorAnnotation(holder, argument, PhpBundle.message("inspection.wrong.exception.type.problem.throw"));
    }

  }

  @Override
  public void visitPhpCatch(Catch phpCatch) {
    // Null entries and possible Throwable types are skipped; the rest get a warning, not an error.
    Collection<ClassReference> exceptionTypes = phpCatch.getExceptionTypes();
    for (ClassReference exceptionType : exceptionTypes) {
      if (exceptionType == null || isCouldBeDerivedFromException(phpCatch.getProject(), exceptionType)) {
        continue;
      }

      holder.createWarningAnnotation(exceptionType, PhpBundle.message("inspection.wrong.exception.type.problem.catch"));
    }
  }

  @Override
  public void visitPhpStringLiteralExpression(StringLiteralExpression expression) {
    // Each PSI part of the string is checked. A plain variable with no PSI children passes. Any
    // part whose first PSI child satisfies possiblePartOfStringInterpolation, given the part's
    // first token type, also passes. Everything else is flagged.
    for (PhpPsiElement psiChild = expression.getFirstPsiChild(); psiChild != null; psiChild = psiChild.getNextPsiSibling()) {
      PhpPsiElement firstPsiChild = psiChild.getFirstPsiChild();

      IElementType type = psiChild.getFirstChild().getNode().getElementType();

      if ((!(psiChild instanceof Variable) || firstPsiChild != null) &&
          (firstPsiChild == null || !possiblePartOfStringInterpolation(firstPsiChild.getClass(), type))) {
        createErrorAnnotation(holder, psiChild, "Only simple expressions are allowed");
      }
    }

    // The helper gives a range relative to the literal; shiftRight by the literal's start offset
    // turns it into a file range before annotating.
    if (expression.isHeredoc()) {
      Pair<TextRange, String> validationMessage = PhpFlexibleHeredocHelper.validateHeredocIndentation(expression);
      if (validationMessage != null) {
        holder.createErrorAnnotation(validationMessage.first.shiftRight(expression.getTextRange().getStartOffset()),
                                     validationMessage.second);
      }
    }
    super.visitPhpStringLiteralExpression(expression);
  }

  /**
   * Variables, array accesses and nested strings are always allowed. Field, method and function
   * references are allowed only when the part does not start with `${` or a VARIABLE element.
   */
  public static boolean possiblePartOfStringInterpolation(Class<? extends PsiElement> element, IElementType firstElementType) {
    return Variable.class.isAssignableFrom(element) ||
           ArrayAccessExpression.class.isAssignableFrom(element) ||
           StringLiteralExpression.class.isAssignableFrom(element) ||

           !PhpTokenTypes.DOLLAR_LBRACE.equals(firstElementType) &&
           !PhpStubElementTypes.VARIABLE.equals(firstElementType) &&

           (FieldReference.class.isAssignableFrom(element) ||
            MethodReference.class.isAssignableFrom(element) ||
            FunctionReference.class.isAssignableFrom(element));
  }

  @Override
  public void visitPhpGotoLabel(PhpGotoLabel label) {
    ASTNode nameNode = label.getNameNode();
    if (nameNode != null) {
      // Goto labels are colored on their name only; a label with no name node is left alone.
      Annotation annotation = holder.createInfoAnnotation(nameNode, null);
      annotation.setTextAttributes(PhpHighlightingData.GOTO_LABEL);
    }
  }

  /**
   * Returns true when Throwable is convertible from the type. Otherwise it returns true when any
   * non-primitive type is missing from the index or is found as an interface, and false when none
   * is. Example: `throw new Foo` where Foo is an indexed class outside Throwable gives false, so
   * the error fires.
   */
  public static boolean isCouldBeDerivedFromException(@NotNull Project project, @NotNull PhpTypedElement typedElement) {
    PhpType completedType = typedElement.getType().global(project);

    PhpIndex phpIndex = PhpIndex.getInstance(project);

    if (!PhpType.THROWABLE.isConvertibleFrom(completedType, phpIndex)) {
      for (String type : completedType.getTypes()) {
        if (!PhpType.isPrimitiveType(type)) {
          if (phpIndex.getClassesByFQN(type).isEmpty() ||
              !phpIndex.getInterfacesByFQN(type).isEmpty()) {
            return true;
          }
        }
      }
      return false;
    }

    return true;
  }

  @Override
  public void visitPhpParameter(Parameter parameter) {
    // Parameters of doc `@method` declarations are skipped entirely.
    PsiElement method = PhpPsiUtil.getParentByCondition(parameter, Method.INSTANCEOF);
    if (method instanceof PhpDocMethod) {
      return;
    }

    PsiElement defaultValue = parameter.getDefaultValue();
    if (defaultValue != null) {
      // Variadic parameters may not have defaults. For typed defaults whose type excludes null, a
      // non-empty declared type is checked. If the declared type is all primitive, isCompatible
      // decides; otherwise only null is allowed. Example: `int $x = "a"` reports "int, string
      // given", and `Foo $x = 1` reports the class-type message.
      if (parameter.isVariadic()) {
        createErrorAnnotation(holder, defaultValue, "Variadic parameter cannot have a default value");
      }
      else if (defaultValue instanceof PhpTypedElement) {
        PhpType defaultValueType = ((PhpTypedElement) defaultValue).getType().globalLocationAware(parameter);

        if (!PhpType.intersects(PhpType.NULL, defaultValueType)) {
          PhpType parameterType = parameter.getDeclaredType().globalLocationAware(parameter);
          boolean primitiveType = parameterType.getTypes().stream().allMatch(PhpType::isPrimitiveType);
          if (!parameterType.isEmpty() && (!primitiveType || !isCompatible(parameterType, defaultValueType, defaultValue))) {
            if (primitiveType) {
              createErrorAnnotation(holder, defaultValue, "Argument passed must be of the type " + parameterType +
                                                          ", " + defaultValueType + " given");
            }
            else {
              createErrorAnnotation(holder, defaultValue, "Default value for parameters with a class type can only be NULL");
            }
          }
        }
      }

      // Array literals are exempt from the constant-expression check that every other default
      // value must pass.
      if (!(defaultValue instanceof ArrayCreationExpression) &&
          !PhpCodeValidationUtil.isAllowedAsConstantValue(defaultValue)) {
        createErrorAnnotation(holder, defaultValue, "expression is not allowed as parameter default value");
      }
    }
    // Any following PSI sibling makes a variadic parameter not the last one.
    if (parameter.isVariadic() && parameter.getNextPsiSibling() != null) {
      createErrorAnnotation(holder, parameter, "Only the last parameter can be variadic");
    }

    for (PsiElement child = parameter.getFirstChild(); child != null; child = child.getNextSibling()) {
      checkInvalidClassName(child);
    }

    if ("this".equals(parameter.getName())) {
      createErrorAnnotation(holder, parameter, "Cannot use $this as parameter");
    }
    highlightInfo(parameter.getNameNode(), PhpHighlightingData.PARAMETER);
    highlightPrimitiveTypeHint(parameter);
  }

  /**
   * Colors the first POSSIBLE_TYPE_HINT child only when its text is a primitive type name.
   */
  private void highlightPrimitiveTypeHint(PsiElement element) {
    PsiElement declaredTypeNode = PhpPsiUtil.getChildOfType(element, POSSIBLE_TYPE_HINT);
    if (declaredTypeNode != null && PhpType.isPrimitiveType(declaredTypeNode.getText())) {
      highlightInfo(declaredTypeNode.getNode(), PhpHighlightingData.PRIMITIVE_TYPE_HINT);
    }
  }

  @Override
  public void visitPhpReturnType(PhpReturnType returnType) {
    highlightPrimitiveTypeHint(returnType);
  }

  /**
   * Defaults that are not constant, class constant, array access or array literal, and
   * `true`/`false`, are checked by intersection, with a float parameter widened to float|int.
   * Example: `float $x = 1` passes. The remaining forms fail when the parameter is float or int
   * and the default is string, and are otherwise decided by isConvertibleFrom.
   */
  private static boolean isCompatible(@NotNull PhpType parameterType,
                                      @NotNull PhpType defaultValueType,
                                      @NotNull PsiElement defaultValue) {
    if (!(defaultValue instanceof ConstantReference ||
          defaultValue instanceof ClassConstantReference ||
          defaultValue instanceof ArrayAccessExpression ||
          defaultValue instanceof ArrayCreationExpression) ||
        defaultValue instanceof ConstantReference &&
        (PhpLangUtil.isTrue((ConstantReference) defaultValue) ||
         PhpLangUtil.isFalse((ConstantReference) defaultValue))) {
      boolean isFloat = PhpType.intersects(PhpType.FLOAT, parameterType);

      return PhpType.intersects(isFloat ? PhpType.FLOAT_INT : parameterType, defaultValueType);
    }

    if (PhpType.intersects(PhpType.FLOAT_INT, parameterType) &&
       PhpType.intersects(PhpType.STRING, defaultValueType)) {
      return false;
    }

    return parameterType.isConvertibleFrom(defaultValueType, PhpIndex.getInstance(defaultValue.getProject()));
  }

  /**
   * Only names directly under the root namespace are checked, and the name derived from their text
   * is tested against the reserved class names.
   */
  private void checkInvalidClassName(PsiElement element) {
    if (element instanceof ClassReference && "\\".equals(((ClassReference)element).getImmediateNamespaceName())) {
      String type = element.getText();
      if (PhpLangUtil.isPhpReservedClassName(PhpLangUtil.toName(type))) {
        createErrorAnnotation(holder, element, PhpBundle.message("annotator.invalid.class.name", type));
      }
    }
  }

  /**
   * No argument means depth 1. An argument that toInt cannot read (null) is searched at depth 1
   * and reported as "any". Example: `break 2;` inside a single loop finds no loop and reports 2.
   */
  private static void checkBreakOrContinue(StatementWithArgument breakOrContinue, AnnotationHolder holder) {
    PsiElement argument = breakOrContinue.getArgument();
    Integer arg;
    if (argument == null) {
      arg = 1;
    } else {
      arg = PhpCodeInsightUtil.toInt(argument);
    }
    Statement loopStatement;

    if (arg != null) {
      loopStatement = PhpPsiUtil.getLoopStatement(breakOrContinue, arg);
    } else {
      loopStatement = PhpPsiUtil.getLoopStatement(breakOrContinue, 1);
    }

    if (loopStatement == null) {
      createErrorAnnotation(holder, breakOrContinue, PhpBundle.message("annotator.cannot.break.continue", arg != null ? arg : "any"));
    }
  }

  /**
   * Counts modifiers by kind as they appear. Order matters: `final abstract` is flagged at
   * abstract, and `abstract final` at final. Counters never drop, so once a count passes 1, or an
   * interface condition is met, every later token of that list is flagged too. The interface error
   * takes precedence over the duplicate error.
   */
  private static void checkMemberModifiers(@Nullable PhpClassMember member,
                                           @NotNull PhpModifierList modifierList,
                                           AnnotationHolder holder) {
    ASTNode[] nodes = modifierList.getNode().getChildren(PhpTokenTypes.tsMODIFIERS);
    int staticMod = 0;
    int visibilityMod = 0;
    int abstractnessMod = 0;
    int finalityMod = 0;

    PhpClass containingClass = member != null ? member.getContainingClass() : null;
    PhpModifier modifier = member != null ? member.getModifier() : null;

    for (ASTNode node : nodes) {
      IElementType type = node.getElementType();
      if (type == PhpTokenTypes.kwSTATIC) {
        staticMod++;
        if (member instanceof Field && ((Field)member).isConstant()) {
          createErrorAnnotation(holder, node.getPsi(), "Static modifier is not allowed here");
        }
      }
      else if (type == PhpTokenTypes.kwABSTACT) {
        if (member instanceof Field) {
          createErrorAnnotation(holder, node, "Fields cannot be declared abstract");
        }
        else if (finalityMod > 0 || (modifier != null && modifier.isPrivate())) {
          createErrorAnnotation(holder, node.getPsi(), "Abstract modifier is not allowed here");
        }
        abstractnessMod++;
      }
      else if (type == PhpTokenTypes.kwFINAL) {
        if (member instanceof Field) {
          createErrorAnnotation(holder, node, "Fields cannot be declared final");
        }
        else if (abstractnessMod > 0) {
          createErrorAnnotation(holder, node.getPsi(), "Final modifier is not allowed here");
        }
        finalityMod++;
      }
      else if (PhpTokenTypes.tsVISIBILITY_MODIFIERS.contains(type)) {
        visibilityMod++;
      }

      if (containingClass != null && containingClass.isInterface() && !(member instanceof Field) &&
          (abstractnessMod > 0 || finalityMod > 0 || (visibilityMod > 0 && modifier != null && !modifier.isPublic()))) {
        createErrorAnnotation(holder, node.getPsi(), "Access type for interface member must be omitted");
      }
      else if (staticMod > 1 || abstractnessMod > 1 || finalityMod > 1 || visibilityMod > 1) {
        createErrorAnnotation(holder, node.getPsi(), "Multiple modifiers are not allowed");
      }
    }
  }

  /**
   * Unresolved names are skipped. A mismatch gets an error with a quick-fix swapping extends and
   * implements; registerFix relies on the non-null annotation that a non-empty reference produces.
   */
  private void checkClassRefsOfAppropriateType(PhpClass clazz,
                                               boolean expectingInterfaces,
                                               @NotNull List<ClassReference> referenceElements) {
    for (ClassReference classRef : referenceElements) {
      PsiElement element = classRef.resolve();
      if (!(element instanceof PhpClass)) {
        continue;
      }
      if (((PhpClass)element).isInterface() == expectingInterfaces) {
        continue;
      }
      // extends a class OR implements an interface?
      createErrorAnnotation(holder, classRef,
                            PhpBundle.message(expectingInterfaces ?
                              "php.annotator.expecting.interface" :
                              "php.annotator.expecting.class"))
        .registerFix(new PhpExchangeExtendsImplementsQuickFix(clazz, classRef));
    }
  }

  @Override
  public void visitPhpYield(PhpYield element) {
    // Looks only at the second sibling after the keyword: when it is the identifier `from`, it
    // gets the keyword color, which marks `yield from`.
    PsiElement space = element.getFirstChild().getNextSibling();
    if (space != null) {
      PsiElement from = space.getNextSibling();
      if (from instanceof LeafPsiElement && PhpPsiUtil.isOfType(from, PhpTokenTypes.IDENTIFIER) && "from"
        .equalsIgnoreCase(from.getText())) {
        highlightInfo(from.getNode(), PhpHighlightingData.KEYWORD);
      }
    }

    // A yield outside any function is an error. Inside one, a declared return type must intersect
    // a Generator type or a likely-generator type, and the message names the type relative to the
    // function's namespace.
    Function function = (Function)PhpPsiUtil.getParentByCondition(element, Function.INSTANCEOF);

    if (function == null) {
      createErrorAnnotation(holder, element, "The 'yield' expression can only be used inside a function");
    }
    else {
      PsiElement returnType = function.getReturnType();
      if (returnType != null) {
        PhpType declaredType = function.getDeclaredType().globalLocationAware(element);
        if (!PhpType.intersects(PhpInconsistentReturnPointsInspection.GENERATOR_TYPE, declaredType) &&
            !PhpType.intersects(PhpInconsistentReturnPointsInspection.PROBABLY_GENERATOR_TYPE, declaredType)) {
          String type = declaredType.toStringRelativized(function.getNamespaceName());
          createErrorAnnotation(holder, returnType, "Generators may only declare a return type of Generator, Iterator or " +
                                                    "Traversable, or iterable, " +
                                                    type + " is not permitted");
        }
      }
    }
  }

  @Override
  public void visitPhpStatement(Statement statement) {
    // strict_types is accepted only when the container's first child is the opening tag, possibly
    // after a shebang, and the declare is the sibling that getNextSibling finds from there.
    // Otherwise the first-statement error fires. The block form is rejected even in first
    // position.
    if (statement instanceof Declare && DeclareImpl.getStrictTypesDirective((Declare)statement) != null) {
      PsiElement phpOpeningTag = statement.getParent().getFirstChild();
      if (isShebang(phpOpeningTag)) {
        phpOpeningTag = phpOpeningTag.getNextSibling();
      }
      PsiElement declare = PhpPsiUtil.getNextSibling(phpOpeningTag, Conditions.not(Statement.INSTANCEOF));
      if (PhpPsiUtil.isOfType(phpOpeningTag, PhpTokenTypes.PHP_OPENING_TAG) && statement == declare) {
        if (statement.getLastChild() instanceof GroupStatement) {
          createErrorAnnotation(holder, statement, PhpBundle.message("php.annotator.strict.types.block.mode"));
        }
      }
      else {
        createErrorAnnotation(holder, statement, PhpBundle.message("php.annotator.strict.types.first.statement"));
      }
    }
  }

  @Override
  public void visitPhpUnset(PhpUnset unsetStatement) {
    // Each unset argument that is a static field reference is flagged.
    for (PhpPsiElement it : unsetStatement.getArguments()) {
      if (it instanceof FieldReference && ((FieldReference)it).isStatic()) {
        createErrorAnnotation(holder, it, "Static property cannot be unset");
      }
    }
  }

  /**
   * HTML PSI is mapped to the HTML tree at the same offset. Data starting with `#!` is scanned to
   * the first line break. A whitespace run ending in its only newline, such as "\n", is stepped
   * past, while "\n\n" stops on itself. The result is a shebang only if PHP outer content comes
   * next.
   */
  public static boolean isShebang(@NotNull PsiElement element) {
    if (PhpPsiUtil.isOfType(element, PhpElementTypes.HTML)) {
      PsiFile phpFile = element.getContainingFile();
      if (phpFile != null) {
        PsiFile htmlFile = phpFile.getViewProvider().getPsi(HTMLLanguage.INSTANCE);
        if (htmlFile != null) {
          element = htmlFile.findElementAt(element.getTextOffset());
        }
      }
    }
    if (PhpPsiUtil.isOfType(element, XmlTokenType.XML_DATA_CHARACTERS) && element.getText().startsWith("#!")) {
      PsiElement next = element.getNextSibling();
      while (next instanceof PsiWhiteSpace || PhpPsiUtil.isOfType(next, XmlTokenType.XML_DATA_CHARACTERS)) {
        if (next instanceof PsiWhiteSpace) {
          String text = next.getText();
          int lineBreak = text.indexOf('\n');
          if (lineBreak != -1) {
            if (lineBreak == text.length() - 1) {
              next = next.getNextSibling();
            }
            break;
          }
        }
        next = next.getNextSibling();
      }

      // When the scan ran off the end of its siblings, the parent's next sibling is taken instead.
      if (next == null) {
        next = element.getParent().getNextSibling();
      }
      if (PhpPsiUtil.isOfType(next, PhpElementTypes.PHP_OUTER_TYPE)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A null node is ignored; every info annotation carries the key and, in tests, its external
   * name.
   */
  private void highlightInfo(@Nullable ASTNode node, TextAttributesKey textAttributeKey) {
    if (node == null) return;
    String description = isUnitTestMode ? textAttributeKey.getExternalName() : null;
    Annotation annotation = holder.createInfoAnnotation(node, description);
    annotation.setTextAttributes(textAttributeKey);
  }

  /**
   * Names are gathered in sets that compare case-insensitively, across one walk of the file.
   * Constants are grouped by namespace, with namespace keys compared case-insensitively but names
   * kept case-sensitive in each group.
   */
  private class PhpDeclarationDuplicateCheckerVisitor extends PsiRecursiveElementWalkingVisitor {
    final Set<String> classes = ContainerUtil.newTreeSet(String::compareToIgnoreCase);
    final Set<String> functions = ContainerUtil.newTreeSet(String::compareToIgnoreCase);
    final MultiMap<String, String> constants = new MultiMap<String, String>() {
      @NotNull
      @Override
      protected Map<String, Collection<String>> createMap() {
        return new TreeMap<>(String::compareToIgnoreCase);
      }

      @NotNull
      @Override
      protected Collection<String> createCollection() {
        return new SmartHashSet<>();
      }
    };

    @Override
    public void visitElement(PsiElement element) {
      // These calls go to the walker's own methods below, not the outer visitor's checks. The walk
      // descends only into non-statements, group statements and constant lists, and not into
      // classes, functions or constants, so only outer-level declarations are compared.
      if (element instanceof PhpClass) visitPhpClass((PhpClass)element);
      if (element instanceof Function) visitPhpFunction((Function)element);
      if (element instanceof Constant) visitPhpConstant((Constant)element);
      if (element instanceof PhpUse) visitPhpUse((PhpUse)element);
      if (!(element instanceof PhpClass || element instanceof Function || element instanceof Constant) &&
          (!(element instanceof Statement) || element instanceof GroupStatement || PhpPsiUtil.isOfType(element, PhpElementTypes.CONSTANTS))) {
        super.visitElement(element);
      }
    }

    /**
     * Trait imports are skipped. Function imports share the function set, constant imports share
     * their namespace's group, and class imports share the class set, so an import and a
     * declaration clash only when their keys match.
     */
    public void visitPhpUse(PhpUse use) {
      if (use.isTraitImport()) return;

      String name = use.getName();
      String namespace = use.getNamespaceName();
      if (PhpUseImpl.isOfFunction(use)) {
        checkUseDupe(use, namespace + name, functions);
      }
      else if (PhpUseImpl.isOfConst(use)) {
        checkUseDupe(use, name, constants.getModifiable(namespace));
      }
      else {
        checkUseDupe(use, namespace + name, classes);
      }
    }

    private void checkUseDupe(@NotNull PhpUse use, @NotNull String name, Collection<String> collection) {
      if (collection.contains(name)) {
        createErrorAnnotation(holder, use, PhpBundle.message("annotator.duplicate.use.statement", use.getName()));
      }
      else {
        collection.add(name);
      }
    }

    public void visitPhpClass(PhpClass clazz) {
      checkDupe(clazz, classes);
    }

    public void visitPhpFunction(Function function) {
      checkDupe(function, functions);
    }

    public void visitPhpConstant(@NotNull Constant constant) {
      ASTNode nameNode = constant.getNameNode();
      if (nameNode != null) {
        // Set.add returns false for a repeat name in the same namespace group, which raises the
        // error.
        if (!constants.getModifiable(constant.getNamespaceName()).add(constant.getName())) {
          createErrorAnnotation(holder, nameNode, "Another definition with same name exists in this file");
        }
      }
    }

    /**
     * Declarations under else or elseif are skipped, so alternative definitions under different
     * conditions are not counted. Otherwise a repeated FQN, ignoring case, flags the later name:
     * `class Foo` and `class FOO` in one namespace flag the second.
     */
    void checkDupe(PhpNamedElement e, Set<String> set) {
      if (PsiTreeUtil.getParentOfType(e, Else.class) != null) {
        return;
      }

      if (PsiTreeUtil.getParentOfType(e, ElseIf.class) != null) {
        return;
      }

      String fqn = e.getFQN();
      ASTNode nameNode = e.getNameNode();
      if (nameNode != null) {
        if (!set.add(fqn)) {
          createErrorAnnotation(holder, nameNode, "Another definition with same name exists in this file");
        }
      }
    }
  }
}
