/*
 * Builds the PHP source text of a method that overrides or implements a given method inside a
 * target class, plus small PSI and text helpers. The main path is createOverridingMethodText:
 * constructors go to PhpConstructorGenerator first, and everything else is assembled as optional
 * doc comment, then signature, then body. The signature copies modifiers without abstract,
 * rebuilds typed parameters for the project's language level, and rewrites self/parent return
 * types for the target class. The body is either the caller's text or an IDE code template filled
 * with the method's NAME, PARAM_LIST and RETURN values. Other helpers parse member templates
 * inside a dummy class, derive type hints and @var-style tag text, open an element in an editor,
 * and test whether a class has a concrete method.
 */
package com.jetbrains.php.lang;

import com.intellij.ide.actions.OpenFileAction;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.actions.generation.PhpDocCreationOption;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.formatter.PhpFormatterUtil;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.intentions.generators.PhpConstructorGenerator;
import com.jetbrains.php.lang.intentions.generators.PhpInvalidTemplateException;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCodeUtil {
  /**
   * Names of the IDE code templates that getOverridingMethodBody picks between: the
   * implemented-body template for abstract or bodiless sources, the overridden-body template for
   * methods that already have a body.
   */
  public static final String PHP_OVERRIDDEN_METHOD_BODY = "PHP Overridden Method Body";
  public static final String PHP_IMPLEMENTED_METHOD_BODY = "PHP Implemented Method Body";
  public static final String FUNCTION_KEYWORD = "function";
  public static final String DEFAULT_GETTER_PREFIX = "get";
  public static final String DEFAULT_SETTER_PREFIX = "set";
  public static final String CALL_METHOD_NAME = "__call";
  public static final String NULL_CONST_NAME = "null";
  public static final String TRUE_CONST_NAME = "true";
  public static final String FALSE_CONST_NAME = "false";

  private final static Logger LOG = Logger.getInstance(PhpCodeUtil.class);
  /**
   * Fallback that getTypeHint returns when no type presentation can be derived.
   */
  public static final String MIXED_TYPE_HINT = "mixed";
  public static final String BOOL_TYPE_HINT = "bool";

  /**
   * Only static members exist, so instances are never needed.
   */
  private PhpCodeUtil() {
  }

  /**
   * A null default body means the body is always taken from a code template.
   */
  public static String createOverridingMethodText(final PhpClass targetClass, final Method method, final PhpDocCreationOption docCreationOption) {
    return createOverridingMethodText(targetClass, method, null, docCreationOption);
  }

  @NotNull
  public static String createOverridingMethodText(final PhpClass targetClass, final Method method,
                                                  @Nullable final String defaultBody,
                                                  final PhpDocCreationOption docCreationOption) {
    return createOverridingMethodText(targetClass, method, defaultBody, docCreationOption, null);
  }

  @NotNull
  public static String createOverridingMethodText(final PhpClass targetClass, final Method method, @Nullable final String defaultBody,
                                                  final PhpDocCreationOption docCreationOption, @Nullable final PhpDocComment docComment) {
    // Constructors are tried through the generator first; if it yields null (no result or template
    // error), the constructor is rebuilt like an ordinary method below.
    if (method.getMethodType(false) == Method.MethodType.CONSTRUCTOR) {
      String constructorText = createOverridingConstructorText(targetClass, method, docCreationOption);
      if (constructorText != null) {
        return constructorText;
      }
    }
    final StringBuilder sb = new StringBuilder();
    final String commentText = getCommentText(method, docCreationOption);
    // The comment is prepended directly with no separator; a null comment becomes an empty string.
    sb.append(StringUtil.notNullize(commentText));
    appendMethodSignature(method, targetClass, docComment, sb);
    appendMethodBody(method, defaultBody, sb);

    return sb.toString();
  }

  private static void appendMethodSignature(Method method, PhpClass targetClass, @Nullable PhpDocComment docComment, StringBuilder sb) {
    // Order matters: modifiers, then "function name(params)", then an optional " : type", matching
    // PHP declaration order.
    appendModifiersExceptAbstract(method, sb);
    sb.append(FUNCTION_KEYWORD).append(" ");
    sb.append(method.getName());

    // A method without a parameter list still gets "()" because getParametersText returns "" for
    // null.
    final ParameterList parameterList = PhpPsiUtil.getChildByCondition(method, ParameterList.INSTANCEOF);

    sb.append("(").append(getParametersText(parameterList, docComment)).append(")");
    final PhpReturnType returnType = method.getReturnType();
    if (returnType != null) {
      sb.append(" : ");
      sb.append(getOverriddenReturnTypeText(returnType.getText(), method.getContainingClass(), targetClass));
    }
  }

  /**
   * With a doc comment supplied, the source parameter text is reused verbatim; otherwise each
   * parameter is rebuilt by paramToString and joined with "," and no space.
   */
  private static String getParametersText(@Nullable ParameterList parameterList, @Nullable PhpDocComment docComment) {
    if (parameterList == null) {
      return "";
    }
    if (docComment != null) {
      return parameterList.getText();
    } else {
      return StreamEx.of(parameterList.getParameters()).map(next -> paramToString(next)).joining(",");
    }
  }

  @NotNull
  public static String paramToString(@NotNull PsiElement parameter) {
    // Only Parameter instances with a non-empty declared type are rebuilt; untyped parameters and
    // other elements keep their original source text.
    if (parameter instanceof Parameter) {
      final PhpType declaredType = ((Parameter)parameter).getDeclaredType().globalLocationAware(parameter);
      if (!declaredType.isEmpty()) {
        boolean variadic = ((Parameter)parameter).isVariadic();
        // Nullability is read before filterNull, which would otherwise drop the null member and
        // lose the "?" prefix.
        final boolean nullable = declaredType.unpluralize().getTypes().stream().anyMatch(PhpType::isNull);
        // Mixed and unknown types are stripped so they never appear as a type hint.
        final PhpType filteredType = declaredType.filterNull().filterMixed().filterUnknown();
        String type = convertPluralTypeForParameterTypeHint(filteredType, variadic);
        final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(parameter);
        // Only fully qualified names are shortened, relative to the use-operator scope that
        // encloses the parameter.
        if (scope != null && type != null && PhpLangUtil.isFqn(type)) {
          type = PhpCodeInsightUtil.createQualifiedName(scope, type);
        }
        final String s = createParameterText((Parameter)parameter, type, variadic, nullable);

        assert s != null;
        return s;
      }
    }
    final String s = parameter.getText();
    assert s != null;
    return s;
  }

  /**
   * Emits "?", type, "&", "...", "$name" and " = default" in that order, each only when it
   * applies; for example a by-reference nullable parameter typed Foo with default null, on a level
   * with nullables, gives "?Foo &$x = null".
   */
  @NotNull
  private static String createParameterText(@NotNull Parameter parameter, @Nullable String type, boolean variadic, boolean nullable) {
    final StringBuilder result = new StringBuilder();
    if (nullable && PhpProjectConfigurationFacade.getInstance(parameter.getProject()).getLanguageLevel().hasFeature(PhpLanguageFeature.NULLABLES)) {
      result.append("?");
    }

    boolean isVariadicAllowed = PhpProjectConfigurationFacade.getInstance(parameter.getProject()).getLanguageLevel().hasFeature(PhpLanguageFeature.VARIADIC_FUNCTIONS);
    // Without variadic support the type is forced to array and "..." is never written, so a
    // variadic parameter degrades to a plain array parameter.
    type = variadic && !isVariadicAllowed ? PhpType.ARRAY.toString() : type;

    if (type != null) {
      result.append(type);
      result.append(" ");
    }
    if (parameter.isPassByRef()) {
      result.append("&");
    }

    if (variadic && isVariadicAllowed) {
      result.append("...");
    }

    result.append("$").append(parameter.getName());

    final PsiElement defaultValue = parameter.getDefaultValue();
    if (defaultValue != null) {
      result.append(" = ");
      result.append(defaultValue.getText());
    }

    return result.toString();
  }

  /**
   * Looks only at the first type. For "\Foo[]": non-variadic gives "array", variadic gives "\Foo".
   * For a non-plural "\Foo": non-variadic gives "\Foo", variadic gives null, so no hint is
   * written. An empty type set gives null.
   */
  @Nullable
  private static String convertPluralTypeForParameterTypeHint(@NotNull PhpType type, boolean variadic) {
    final String typeString = ContainerUtil.getFirstItem(type.getTypes());
    if (typeString != null && PhpType.isPluralType(typeString)) {
      if (variadic) {
        return ContainerUtil.getFirstItem(type.unpluralize().getTypes());
      } else {
        return PhpType.ARRAY.toString();
      }
    }
    return !variadic ? typeString : null;
  }

  /**
   * Only the exact texts "self" and "parent" are rewritten, to the declaring class or its
   * superclass qualified for the target class's scope; anything else, including the case of no
   * scope, no declaring class or no superclass, returns the text unchanged.
   */
  @NotNull
  private static String getOverriddenReturnTypeText(@NotNull String returnType, @Nullable PhpClass containingClass, @NotNull PhpClass targetClass) {
    if (containingClass != null) {
      PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(targetClass);

      if (scope != null) {
        if ("self".equals(returnType)) {
          String s = PhpCodeInsightUtil.createQualifiedName(scope, containingClass.getFQN());
          assert s != null;
          return s;
        }

        if ("parent".equals(returnType)) {
          PhpClass superClass = containingClass.getSuperClass();

          if (superClass != null) {
            String s = PhpCodeInsightUtil.createQualifiedName(scope, superClass.getFQN());
            assert s != null;
            return s;
          }
        }
      }
    }

    assert returnType != null;
    return returnType;
  }

  /**
   * Walks the modifier-list children, skipping whitespace, and copies every modifier token except
   * abstract, each followed by a space, so overriding an abstract method yields a concrete
   * declaration.
   */
  private static void appendModifiersExceptAbstract(final Method method, final StringBuilder sb) {
    PsiElement modifierList = PhpPsiUtil.getChildByCondition(method, PhpModifierList.INSTANCEOF);
    PsiElement modifier = modifierList != null ? modifierList.getFirstChild() : null;
    while (modifier != null) {
      ASTNode node = modifier.getNode();
      IElementType elementType = node.getElementType();
      if (PhpFormatterUtil.isModifier(elementType) && PhpTokenTypes.kwABSTACT != elementType) {
        sb.append(modifier.getText());
        sb.append(" ");
      }
      modifier = PhpPsiUtil.getNextSiblingIgnoreWhitespace(modifier, true);
    }
  }

  /**
   * Picks the template: abstract methods, methods of the helper object class, and bodiless
   * non-PhpDoc methods use the implemented-body template; other methods with a body, and PhpDoc
   * methods, use the overridden one. Trait methods with a body, and PhpDoc methods owned by a
   * trait, get an empty "{\n}".
   */
  private static void appendMethodBody(final Method method, @Nullable final String defaultBody, final StringBuilder sb) {
    sb.append("{");
    final PhpClass ownerClass = method.getContainingClass();
    // PhpDoc methods and methods that have a body
    if (method instanceof PhpDocMethod || PhpPsiUtil.getChildOfType(method, PhpElementTypes.ANY_GROUP_STATEMENT) != null) {
      final boolean useParent = ownerClass != null && ownerClass.isTrait();
      if (!useParent) {
        // implementing abstract method or helper object method
        if (method.isAbstract() || ownerClass != null && "\\___PHPSTORM_HELPERS\\object".equals(ownerClass.getFQN())) {
          sb.append("\n ").append(getOverridingMethodBody(method, true, defaultBody));
        }
        else {
          // overriding regular method
          sb.append("\n ").append(getOverridingMethodBody(method, false, defaultBody));
        }
      }
    }
    else {  // method without body is implemented
      sb.append("\n ").append(getOverridingMethodBody(method, true, defaultBody));
    }
    sb.append("\n}");
  }

  @Nullable
  private static String createOverridingConstructorText(@NotNull PhpClass targetClass, final Method method,
                                            final PhpDocCreationOption docOption) {
    try {
      // The generator builds a new constructor for the target class from the source constructor's
      // parameters; it returns the generated doc comment and method as a pair.
      Pair<PhpDocComment, Method> result = new PhpConstructorGenerator(targetClass).withParameters(Arrays.asList(method.getParameters())).createConstructor();
      if (result == null) {
        return null;
      }
      StringBuilder sb = new StringBuilder();
      // With DEFAULT the generator's own doc comment is used; any other option derives the comment
      // from the source constructor through getCommentText.
      if (PhpDocCreationOption.DEFAULT.equals(docOption)) {
        if (result.first != null) {
          sb.append(result.first.getText()).append('\n');
        }
      }
      else {
        final String constructorComment = getCommentText(method, docOption);
        if (constructorComment != null) {
          sb.append(constructorComment).append('\n');
        }
      }
      sb.append(result.second.getText());
      return sb.toString();
    } catch (PhpInvalidTemplateException e) {
      // A template error is logged and the method returns null so the caller falls back to the
      // generic path.
      LOG.error("Invalid constructor template");
    }
    return null;
  }

  /**
   * NONE gives no comment; INHERIT gives a fixed inheritDoc block only when the source has a doc
   * comment; DEFAULT generates a fresh comment for a valid method. Any other outcome returns null.
   */
  @Nullable
  private static String getCommentText(@NotNull final Method method, final PhpDocCreationOption option) {
    PhpDocComment comment = method.getDocComment();
    switch (option) {
      case NONE:
        return null;
      case INHERIT:
        if (comment != null) {
          return "/**\n @inheritDoc\n*/";
        }
        break;
      case COPY_IF_ABSTRACT:
        // Non-abstract methods break out here; abstract ones fall through into COPY_ALWAYS.
        if (!method.isAbstract()) break;
      case COPY_ALWAYS:
        if (comment != null) {
          return comment.getText().replaceAll("\\n.*@abstract.*\\n", "\n");
        }
        break;
      case DEFAULT:
        if (method.isValid()) {
          comment = PhpDocCommentGenerator.constructDocComment(method.getProject(), method, false);
          if (comment != null) {
            return comment.getText();
          }
        }
        break;
    }
    return null;
  }

  /**
   * A caller-supplied body wins even when it is an empty string; only null falls back to a
   * template.
   */
  private static String getOverridingMethodBody(final Method method, final boolean isImplementing, @Nullable final String defaultBody) {
    if (defaultBody != null) {
      return defaultBody;
    }
    return getCodeTemplate(isImplementing ? PHP_IMPLEMENTED_METHOD_BODY : PHP_OVERRIDDEN_METHOD_BODY,
                           getOverridingMethodAttributes(method), method.getProject());
  }

  /**
   * For foo($a, $b) containing a return statement this yields NAME=foo, PARAM_LIST="$a,$b" and
   * RETURN="return"; with no return anywhere in the method, RETURN is empty.
   */
  private static Properties getOverridingMethodAttributes(final Method method) {
    final Properties attributes = new Properties();
    final StringBuilder paramList = new StringBuilder();
    final Parameter[] params = method.getParameters();

    for (int i = 0; i < params.length; i++) {
      paramList.append("$").append(params[i].getName());
      if (i < params.length - 1) paramList.append(',');
    }
    attributes.setProperty("NAME", method.getName());
    attributes.setProperty("PARAM_LIST", paramList.toString());
    // containsElement scans every descendant, so a return inside a nested function body also
    // counts.
    attributes.setProperty("RETURN", containsElement(method, PhpElementTypes.RETURN) ? "return" : "");

    return attributes;
  }

  /**
   * Depth-first recursive search over all descendants of parent, not including parent itself.
   */
  private static boolean containsElement(final PsiElement parent, final IElementType eType) {
    PsiElement currChild = parent.getFirstChild();
    while (currChild != null) {
      if (PhpPsiUtil.isOfType(currChild, eType) || containsElement(currChild, eType)) return true;
      currChild = currChild.getNextSibling();
    }
    return false;
  }

  /**
   * Strict ancestor test by identity: an element is not considered to belong to itself, and the
   * walk ends at the root.
   */
  public static boolean belongsTo(final PsiElement element, final PsiElement parent) {
    PsiElement currParent = element;
    while ((currParent = currParent.getParent()) != null) {
      if (currParent == parent) return true;
    }
    return false;
  }

  @Nullable
  public static Method createMethodFromTemplate(final PhpClass phpClass, final Project p, final String template) {
    return createMethodFromTemplate(p, phpClass.isInterface(), template);
  }

  @Nullable
  public static Method createMethodFromTemplate(final Project p, final boolean isInterface, final String template) {
    // Wrapping the member text in "class c { … }" (or an interface) lets the factory parse a bare
    // method; the result is null when no Method is found.
    final String classKeyword = isInterface ? "interface" : "class";
    final String classTemplate = classKeyword + " c { " + template + "}";
    return PhpPsiElementFactory.createFromText(p, Method.class, classTemplate);
  }

  @Nullable
  public static PhpClass createClassFromMethodTemplate(final PhpClass phpClass, final Project p, final String template) {
    final String classKeyword = phpClass.isInterface() ? "interface" : "class";
    // Same wrapping as createMethodFromTemplate, but the parsed class itself is returned.
    final String classTemplate = classKeyword + " c { " + template + "}";
    return PhpPsiElementFactory.createFromText(p, PhpClass.class, classTemplate);
  }

  /**
   * Underscores are dropped and the next character is upper-cased, as is the first one; for
   * example "get_user_name" becomes "GetUserName". Repeated or leading underscores collapse, and
   * "" stays "".
   */
  public static String camelCaps(final String str) {
    StringBuilder strBuf = new StringBuilder();
    boolean capitalize = true;
    for (char c : str.toCharArray()) {
      if (c == '_') capitalize = true;
      else if (capitalize) {
        strBuf.append(String.valueOf(c).toUpperCase());
        capitalize = false;
      } else strBuf.append(c);
    }
    return strBuf.toString();
  }

  public static String getCodeTemplate(final String templateName, @Nullable final Properties attributes, final Project project) {
    final FileTemplate fileTemplate = FileTemplateManager.getInstance(project).getCodeTemplate(templateName);
    // Without attributes the raw template text is returned; a substitution IOException also falls
    // back to the raw text.
    if (attributes == null) return fileTemplate.getText();
    try {
      return fileTemplate.getText(attributes);
    }
    catch (IOException e) {
      return fileTemplate.getText();
    }
  }

  @NotNull
  public static String getTypeHint(@NotNull Field field, @Nullable final PhpPsiElement scopeForUseOperator) {
    String typeHint = null;
    PhpDocComment docComment = field.getDocComment();

    // Uses the field's own type when there is no doc comment or the field is a PhpDoc property;
    // otherwise only the @var tag's type is used.
    if (docComment == null || field instanceof PhpDocProperty) {
      typeHint = PhpDocUtil.getTypePresentation(field.getProject(), field.getType(), scopeForUseOperator);
    } else {
      PhpDocParamTag varTag = docComment.getVarTag();
      if (varTag != null) {
        typeHint = PhpDocUtil.getTypePresentation(varTag.getProject(), varTag.getType(), scopeForUseOperator);
      }
    }
    // A missing @var tag or an empty presentation both end up as "mixed".
    if (typeHint == null || typeHint.isEmpty()) {
      typeHint = MIXED_TYPE_HINT;
    }
    return typeHint;
  }

  @Nullable
  public static String getVarDocComment(final PsiElement target, final Project project, @NotNull String typeTag) {
    PsiReference ref;
    if (target != null && target.getNode() != null) {
      // For a field or constant list only the first field is used, giving typeTag plus a space and
      // its type, or the bare tag when the type presentation is empty.
      if (PhpPsiUtil.isOfType(target, PhpElementTypes.CLASS_FIELDS, PhpElementTypes.CLASS_CONSTANTS)) {
        final Field field = PsiTreeUtil.getChildOfType(target, Field.class);
        if (field == null) {
          return null;
        }
        final PhpType type = PhpDocCommentGenerator.globalPreserving$This(field.getType(), field);
        final String fieldType = PhpDocUtil.getTypePresentation(project, type, PhpCodeInsightUtil.findScopeForUseOperator(field));
        final StringBuilder commentBuf = new StringBuilder();
        commentBuf.append(typeTag);
        if (!fieldType.isEmpty()) {
          commentBuf.append(' ').append(fieldType);
        }
        return commentBuf.toString();
      }

      Statement expr;
      // A group statement is reduced to its first child statement.
      if (target instanceof GroupStatement) {
        expr = PsiTreeUtil.getChildOfType(target, Statement.class);
        if (expr == null) {
          return null;
        }
      }
      else if (target instanceof Statement) {
        expr = ((Statement)target);
      }
      else {
        return null;
      }
      if (expr instanceof ForeachStatement) {

        // Only variables the foreach itself declares are tagged; a foreach without any returns
        // just the bare tag.
        List<PsiElement> declarations = PhpPsiUtil.getChildren(expr, element -> element instanceof Variable && ((Variable)element).isDeclaration());

        if (!declarations.isEmpty()) {
          final StringBuilder commentBuf = new StringBuilder();
          commentBuf.append(typeTag);

          if (declarations.size() == 1) {
            PsiElement variable = declarations.get(0);
            if (variable != null && (ref = variable.getReference()) != null) {
              // A single variable gives "typeTag" followed by two spaces and the reference's
              // canonical text.
              commentBuf.append("  ").append(ref.getCanonicalText());
            }
            else {
              return null;
            }
          }
          else {
            boolean isFirst = true;
            // With several variables each tag starts a new "* " doc line; for two variables the
            // result is "\n* tag  a\n* tag  b", where a and b are the canonical texts.
            commentBuf.insert(0, "\n* ");
            for (PsiElement variable : declarations) {
              if (!isFirst) {
                commentBuf.append("\n* ");
                commentBuf.append(typeTag);
              }
              if (variable != null && (ref = variable.getReference()) != null) {
                commentBuf.append("  ").append(ref.getCanonicalText());
                isFirst = false;
              }
              else {
                return null;
              }
            }
          }
          return commentBuf.toString();
        }
        return typeTag;
      }
      else {
        // Only a statement whose first child is an assignment is handled, using the assigned
        // variable's canonical text.
        final PsiElement assignment = expr.getFirstPsiChild();
        if (assignment != null && PhpPsiUtil.isOfType(assignment, PhpElementTypes.ASSIGNMENT_EXPRESSION)) {
          final PsiElement variable = ((AssignmentExpression)assignment).getVariable();
          if (variable != null && (ref = variable.getReference()) != null) {
            final StringBuilder commentBuf = new StringBuilder();
            commentBuf.append(typeTag);
            commentBuf.append("  ").append(ref.getCanonicalText());
            return commentBuf.toString();
          }
        }
      }
    }
    return null;
  }

  /**
   * Requires the element's file to have a virtual file; after opening it, the selected editor's
   * caret moves to the element's offset and is centered.
   */
  public static void openRelatedFile(final Project project, final PsiElement element) {
    final VirtualFile file = element.getContainingFile().getVirtualFile();
    assert file != null;

    OpenFileAction.openFile(file.getPath(), project);
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // A missing editor is tolerated only in unit test mode.
    assert ApplicationManager.getApplication().isUnitTestMode() || editor != null;
    if (editor != null) {
      editor.getCaretModel().moveToOffset(element.getTextOffset());
      editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
    }
  }

  public static boolean isImplemented(@Nullable PhpClass phpClass, @NotNull Method target) {
    // Interfaces and the object helper class never count as implementing; otherwise the method is
    // looked up by name and must be non-abstract.
    if (phpClass != null && !phpClass.isInterface() && !PhpLangUtil.isObject(phpClass)) {
      final Method method = phpClass.findMethodByName(target.getName());
      return method != null && !method.isAbstract();
    }
    return false;
  }

}
