/*
 * Static helpers for PHP refactorings, in three groups. Predicates classify PSI elements, such as
 * what may be extracted or assigned, what is scalar or reference-free, and what reads local
 * variables. Caret helpers map an editor offset to a reference or to the identifier part of a
 * variable. Rewriting helpers add constructor-initialized fields, wrap a statement in braces, or
 * drop a class from an extends or implements list. The tree checks walk with PhpElementVisitor and
 * record their answer in a one-element boolean array, because the anonymous visitor cannot assign
 * a local variable. The rewriting helpers parse small PHP fragments with PhpPsiElementFactory and
 * splice them into the existing tree.
 */
package com.jetbrains.php.refactoring;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpRefactoringUtil {
  private static final TokenSet CONSTANT_OF_FIELD_SET = TokenSet.create(PhpElementTypes.CLASS_CONSTANTS, PhpElementTypes.CLASS_FIELDS);

  private PhpRefactoringUtil() {
  }

  /**
   * Closures count as expressions even though they are not PhpExpression instances, while variable
   * declarations and array index parts are rejected.
   */
  public static boolean isExpression(@NotNull PsiElement element) {
    if (!(element instanceof PhpExpression)) {
      if (element instanceof Function) {
        return ((Function)element).isClosure();
      }
      return false;
    }
    if (element instanceof Variable && ((Variable)element).isDeclaration()) {
      return false;
    }
    if (element instanceof ArrayIndex) {
      return false;
    }
    return true;
  }

  /**
   * Builds on isExpression and additionally rejects class references that PhpLangUtil reports as
   * self references.
   */
  public static boolean canBeAssignmentValue(@NotNull PsiElement element) {
    if (!isExpression(element)) {
      return false;
    }
    if (element instanceof ClassReference) {
      return !PhpLangUtil.isSelfReference((ClassReference)element);
    }
    return true;
  }

  /**
   * True only for a non-physical context whose physical element is a STRING-typed literal starting
   * with a double quote, so "abc" qualifies and 'abc' does not.
   */
  public static boolean isEmbedVariableAllowed(@NotNull PhpIntroduceContext introduceContext) {
    PsiElement physicalElement = introduceContext.getPhysicalElement();

    if (!introduceContext.isPhysical() &&
        physicalElement instanceof StringLiteralExpression &&
        PhpElementTypes.STRING.equals(physicalElement.getNode().getElementType())) {
      return physicalElement.getText().charAt(0) == '"';
    }

    return false;
  }


  /**
   * Checks if current expression is of a scalar type.
   */
  public static boolean isScalarExpressions(@NotNull PsiElement expression) {
    if (!(expression instanceof PhpExpression)) {
      return false;
    }
    if (expression instanceof ArrayHashElement) {
      return false;
    }

    // The verdict rests on the inferred PhpType, so a variable whose type resolves to a scalar
    // type counts as well.
    PhpType type = ((PhpExpression)expression).getType();
    return PhpType.isScalar(type, expression.getProject());
  }

  /**
   * Checks if expression does not have references other than constant references.
   */
  public static boolean isReferenceFreeExpression(@NotNull PsiElement expression) {
    // Once the flag turns false the visitor stops descending, so the walk ends early. For FOO + 1
    // the result stays true, while for Foo::bar() + 1 the method reference sets it false.
    final boolean[] result = {true};
    expression.accept(new PhpElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        if (element instanceof PhpReference &&
            !(element instanceof ConstantReference) &&
            !(element instanceof ClassConstantReference)) {
          result[0] = false;
        }
        if (result[0]) {
          element.acceptChildren(this);
        }
      }
    });

    return result[0];
  }

  /**
   * Checks if expression has references to variables or parameters.
   */
  public static boolean containsLocalVariables(@NotNull PsiElement expression) {
    final boolean[] result = {false};
    expression.accept(new PhpElementVisitor() {
      @Override
      public void visitPhpVariable(Variable variable) {
        result[0] = true;
      }

      // This override does not call acceptChildren, so the whole field-reference subtree is
      // skipped and a variable inside it, such as the object part, does not count.
      @Override
      public void visitPhpFieldReference(FieldReference fieldReference) {
        // do not scan this
      }

      @Override
      public void visitElement(PsiElement element) {
        // Stops descending as soon as one variable has been found.
        if (!result[0]) {
          element.acceptChildren(this);
        }
      }
    });
    return result[0];
  }

  /**
   * Any reference other than a method or field reference yields an empty array and never null.
   */
  public static String[] getPrefixesByReference(PhpReference reference) {
    if (reference instanceof MethodReference) {
      return PhpLangUtil.METHOD_PREFIXES;
    }
    if (reference instanceof FieldReference) {
      return PhpLangUtil.FIELD_PREFIXES;
    }
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  /**
   * Check if element is function, including abstract, closure.
   * Not a method
   */
  public static boolean isFunction(@NotNull PsiElement element) {
    // Methods are Function instances too, so they are excluded explicitly.
    if (element instanceof Function && !(element instanceof Method)) {
      return true;
    }
    return false;
  }

  /**
   * Compares by identity with the class's constructor, so the result is false for a method without
   * a containing class or for a class without a constructor. isElementConstructor instead asks the
   * method for its own type.
   */
  public static boolean isConstructor(@NotNull Method method) {
    final PhpClass clazz = method.getContainingClass();
    if (clazz == null) {
      return false;
    }
    final Method ctor = clazz.getConstructor();
    if (ctor == null) {
      return false;
    }
    return method == ctor;
  }

  @NotNull
  public static String getParameterTypeDeclarationString(Parameter parameter) {
    // Reads the parameter's first child as its type text.
    final PsiElement typeElement = parameter.getFirstChild();
    String firstChildText = typeElement.getText();
    // A nullable marker "?" is joined with the following sibling, so "?" and "int" become "?int".
    firstChildText = "?".equals(firstChildText)? firstChildText+ typeElement.getNextSibling().getText(): firstChildText;
    // When the first child is the variable name ($x), a by-reference &, or a variadic ..., the
    // parameter declares no type and "" is returned.
    return !StringUtil.isEmpty(firstChildText)
           && !firstChildText.startsWith("$")
           && !firstChildText.startsWith("&")
           && !(firstChildText.equals("..."))
           ? firstChildText.trim()
           : "";
  }


  /**
   * Creates class fields and bulk initialize them by passed parameters. Assumes IDs of parameters and name of created field are same.
   */
  public static void initializeFieldsByParameters(@NotNull PhpClass clazz, @NotNull Collection<? extends Parameter> parameters, @NotNull String
      visibilityModifier) {
    // An empty collection returns before the constructor is looked up. If the constructor has no
    // body group, nothing is changed at all.
    if (parameters.isEmpty()) {
      return;
    }
    final Method constructor = clazz.getConstructor();
    final PsiElement groupStatement = PhpPsiUtil.getChildByCondition(constructor, GroupStatement.INSTANCEOF);
    if (groupStatement != null) {
      final Set<String> fieldNames = new THashSet<>();

      // Collects field names the class can use. Private fields declared in another class are
      // skipped, so a parameter named like a parent's private field still gets its own field here.
      for (Field field : clazz.getFields()) {
        if (field.getModifier().isPrivate() && field.getContainingClass() != clazz) {
          continue;
        }
        fieldNames.add(field.getName());
      }

      final List<PsiElement> typedFields = new ArrayList<>();

      for (Parameter parameter : parameters) {
        final String parameterName = parameter.getName();
        if (!fieldNames.contains(parameterName)) {
          // The field is parsed out of a dummy class, so visibility private and parameter x
          // produce "class A { private $x;}".
          PhpPsiElement field = PhpPsiElementFactory.createPhpPsiFromText(
            clazz.getProject(),
            PhpElementTypes.CLASS_FIELDS,
            "class A { " + visibilityModifier + " $" + parameterName + ";}"
          );

          final PsiElement newField = PhpCodeEditUtil.insertClassMember(clazz, field);

          // Only new fields whose parameter type is fully known and non-empty are queued for a doc
          // comment.
          PhpType type = parameter.getType().global(clazz.getProject());
          if(!type.hasUnknown() && !type.isEmpty())
            typedFields.add(newField);
        }
        // An assignment is added for every parameter, whether or not its field already existed.
        // Parameter x gives "$this->x = $x;".
        final AssignmentExpression assignmentExpression = PhpPsiElementFactory.createPhpPsiFromText(
          clazz.getProject(), AssignmentExpression.class, "$this->" + parameterName + " = $" + parameterName + ";"
        );
        // The parsed statement's semicolon follows the expression as a sibling, so the assignment
        // and its semicolon are inserted together before the group's last child, the closing
        // brace. Assignments therefore land at the end of the constructor body in parameter order.
        final PsiElement semicolon = assignmentExpression.getNextSibling();
        assert semicolon != null;
        groupStatement.addRangeBefore(assignmentExpression, semicolon, groupStatement.getLastChild());
      }

      for (PsiElement field: typedFields)
      {
        if(PhpDocCommentGenerator.isTemplateNullOrEmpty(field))
          return;

        // The generated doc comment is inserted just before the field in the field's parent.
        PhpDocComment comment = PhpDocCommentGenerator.constructDocComment(clazz.getProject(), field, false);
        assert comment != null;
        field.getParent().addBefore(comment, field);
      }
    }
  }

  public static boolean isElementConstructor(@Nullable PsiElement element) {
    // Accepts null and any element, and relies on the method's declared type rather than identity.
    return element instanceof Method && ((Method)element).getMethodType(false) == Method.MethodType.CONSTRUCTOR;
  }

  private static final IElementType[] NON_EXTRACTABLE_EXPRESSION_TYPES = new IElementType[] {PhpElementTypes.HASH_ARRAY_ELEMENT};

  public static boolean isExtractableExpression(PhpExpression expression) {
    // The array holds a single type, so only a HASH_ARRAY_ELEMENT (a key => value pair) is
    // refused.
    return !PhpPsiUtil.isOfType(expression, NON_EXTRACTABLE_EXPRESSION_TYPES[0]);
  }

  @NotNull
  public static TextRange getVariableIdentifierRange(@NotNull TextRange range,
                                                     @NotNull PsiElement element) {

    if (element instanceof PhpNamedElement) {
      ASTNode node = ((PhpNamedElement)element).getNameNode();
      if (node != null) {
        int offset = element.getTextRange().getStartOffset();
        TextRange nodeRange = node.getTextRange();
        assert nodeRange.getStartOffset() >= offset;
        // If the name node starts 3 characters into an element at offset 40, covering 43..47, the
        // range becomes 3..7.
        range = new TextRange(nodeRange.getStartOffset() - offset, nodeRange.getEndOffset() - offset);
      }
    }
    // The length check guards charAt. A leading '$' is dropped, so range 0..4 over "$foo" becomes
    // 1..4.
    if (element.getTextLength() > range.getStartOffset() && element.getText().charAt(range.getStartOffset()) == '$') {
      return new TextRange(range.getStartOffset() + 1, range.getEndOffset());
    }
    return range;
  }

  @Nullable
  public static PsiReference getReferenceAtCaret(@NotNull PsiElement scope, @NotNull Editor editor) {
    final int offset = editor.getCaretModel().getOffset();
    final PsiFile editorFile = PsiDocumentManager.getInstance(scope.getProject()).getPsiFile(editor.getDocument());
    final PsiFile file = editorFile != null ? editorFile : scope.getContainingFile();
    PsiReference reference = file.findReferenceAt(offset);
    // With the caret just past an identifier there may be no reference at the offset itself, so
    // offset - 1 is tried. Offset 0 has no left neighbour.
    if (reference == null && offset != 0) {
      final PsiReference leftReference = file.findReferenceAt(offset - 1);
      if (leftReference != null) {
        TextRange textRange = leftReference.getRangeInElement();
        int startOffset = leftReference.getElement().getTextRange().getStartOffset();
        // The reference's in-element range is shifted to absolute offsets.
        // TextRange.containsOffset includes the end, so a reference covering 10..13 is returned
        // for caret 13.
        if (textRange.shiftRight(startOffset).containsOffset(offset)) {
          return leftReference;
        }
      }
      return null;
    }
    return reference;
  }

  public static void adjustCaretOffsetToIdentifierRange(@NotNull Editor editor,
                                                        @NotNull PsiElement element,
                                                        @NotNull TextRange range) {
    // Computes the identifier range in absolute offsets from the element's start.
    final TextRange identifierRange = getVariableIdentifierRange(range, element);
    final TextRange absoluteRange = identifierRange.shiftRight(element.getTextRange().getStartOffset());
    final int offset = editor.getCaretModel().getOffset();
    // The caret is moved to the identifier start only when it lies outside the identifier, end
    // inclusive.
    if (!absoluteRange.containsOffset(offset)) {
      editor.getCaretModel().moveToOffset(absoluteRange.getStartOffset());
    }
  }

  @NotNull
  public static Statement wrapWithBraces(@NotNull Project project, @NotNull Statement statement) {
    // Parses an empty "{}" block and puts the statement right after its opening brace, then puts
    // the block in the statement's place.
    GroupStatement groupStatement = (GroupStatement)PhpPsiElementFactory.createStatement(project, "{}");
    groupStatement.addAfter(statement, groupStatement.getFirstChild());
    groupStatement = (GroupStatement)statement.replace(groupStatement);
    // Returns the statement found inside the block that is now in the tree, so callers should keep
    // working with the return value rather than the argument.
    return (Statement)groupStatement.getStatements()[0];
  }

  public static void removeReferenceFromExtendsList(ExtendsList extendsList, PhpClass toRemove) {
    List<ClassReference> elements = extendsList.getReferenceElements();
    // Keeps the source text of every reference that does not resolve to toRemove and joins the
    // texts with commas to rebuild the list.
    List<String> newExtendsList = elements.stream().filter(i -> !i.isReferenceTo(toRemove)).map(e -> e.getText()).collect(Collectors.toList());
    // When no reference is left, the list is replaced by an empty one parsed from a class without
    // an extends clause.
    if (newExtendsList.isEmpty() ) {
      extendsList.replace(createEmptyExtendsList(extendsList.getProject()));
    } else {
      extendsList.replace(PhpPsiElementFactory.createExtendsList(extendsList.getProject(), StringUtil.join(newExtendsList, ",")));
    }
  }

  public static void removeReferenceFromImplementsList(ImplementsList implementsList, PhpClass toRemove) {
    List<ClassReference> elements = implementsList.getReferenceElements();
    // Works like removeReferenceFromExtendsList, applied to the implements list.
    List<String> newExtendsList = elements.stream().filter(i -> !i.isReferenceTo(toRemove)).map(e -> e.getText()).collect(Collectors.toList());
    if (newExtendsList.isEmpty() ) {
      implementsList.replace(createEmptyImplementsList(implementsList.getProject()));
    } else {
      implementsList.replace(PhpPsiElementFactory.createImplementsList(implementsList.getProject(), StringUtil.join(newExtendsList, ",")));
    }
  }


  private static PsiElement createEmptyExtendsList(Project project) {
    // A class declared with no extends clause still yields an ExtendsList element, one without
    // references.
    return PhpPsiElementFactory.createPhpPsiFromText(project, ExtendsList.class, "class A {}");
  }

  private static PsiElement createEmptyImplementsList(Project project) {
    // Same approach as createEmptyExtendsList, yielding an ImplementsList without references.
    return PhpPsiElementFactory.createPhpPsiFromText(project, ImplementsList.class, "class A {}");
  }
}
