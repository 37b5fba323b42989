/*
 * Builds the one-line HTML summary shown when navigating to or hovering a JavaScript element.
 * getQuickNavigateInfo resolves the element to describe, skips dumb mode, and dispatches on its
 * PSI type to a builder for functions, classes, variables or fields, properties, or XML tokens.
 * Each builder collects modifiers, a qualified name and type or initializer text, then passes them
 * to an HTML helper that inserts a "$$Name$$" marker, highlights or escapes the text, and replaces
 * the marker with the name. buildResult adds the ObjectKind label and, for elements from another
 * file, a styled file-name span. Protected hooks such as the type substitutor and inferred type
 * return neutral defaults here.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.impl.JSOffsetBasedImplicitElement;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSImportHandlingUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTagContextBuilder;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.settings.JSSymbolPresentationProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlToken;
import com.intellij.ui.ColorUtil;
import com.intellij.util.ui.UIUtil;
import com.intellij.xml.util.XmlTagUtilBase;

import java.awt.Color;
import java.awt.Font;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * See also {@link JSHtmlHighlightingUtil} concerning highlighting
 */
public class JSQuickNavigateBuilder {
  /**
   * Maximum initializer length kept by appendVariableInitializer; for example, a 60-character
   * initializer is cut to its first 50 characters followed by " ...".
   */
  private static final int INITIALIZER_MAX_LENGTH = 50;

  /**
   * Returns null when there is no original element, when an implicit element has nothing at its
   * offset, or while the project is in dumb mode. Otherwise the element's navigation element, not
   * the element itself, is described.
   */
  @Nullable
  public final String getQuickNavigateInfo(@Nullable PsiElement element, @Nullable PsiElement originalElement) {
    if (originalElement == null) return null;

    // Offset-based implicit elements are replaced by the PSI element found at their offset, which
    // may be null and then yields null below.
    if (element instanceof JSOffsetBasedImplicitElement) {
      element = ((JSOffsetBasedImplicitElement)element).getElementAtOffset();
    }

    return element != null && !DumbService.isDumb(element.getProject())
           ? getQuickNavigateInfoForNavigationElement(element.getNavigationElement(), originalElement)
           : null;
  }

  /**
   * The first matching instanceof branch wins, so an element that is both a JSFunction and a
   * JSProperty is described as a function. Element types not listed here produce null.
   */
  @Nullable
  protected String getQuickNavigateInfoForNavigationElement(@NotNull PsiElement element, @NotNull PsiElement originalElement) {
    if (element instanceof JSFunction) {
      return createQuickNavigateForFunction(
        (JSFunction)element,
        originalElement);
    }
    else if (element instanceof JSClass) {
      return createQuickNavigateForJSClass((JSClass)element, originalElement);
    }
    else if (element instanceof JSFieldVariable) {
      return createQuickNavigateForVariableOrField((JSFieldVariable)element, originalElement);
    }
    else if (element instanceof JSProperty) {
      return createQuickNavigateForProperty((JSProperty)element, originalElement);
    }
    else if (element instanceof XmlToken) {
      // A token that belongs to an XML attribute, either directly or through its value, is
      // described as "name value". Any other token falls through to the tag-context form.
      String xmlAttributeDoc = checkAndGetXmlAttributeQuickNavigate(element);

      if (xmlAttributeDoc != null) {
        return xmlAttributeDoc;
      }

      JSTagContextBuilder builder = new JSTagContextBuilder(element, "XmlTag");
      // For other tokens, the text is the unquoted token text, a colon, and the type name found by
      // JSTagContextBuilder.
      return StringUtil.unquoteString(element.getText()) + ":" + builder.typeName;
    }

    return null;
  }

  /**
   * Hook for the displayed property type. By default the property's JS type is passed through
   * widenLiteralTypes before it is formatted.
   */
  @Nullable
  protected JSType getPropertyTypeText(@NotNull final JSProperty element) {
    return JSTypeUtils.widenLiteralTypes(element.getJSType());
  }

  /**
   * Returns null for a property without a name, including one whose computed name cannot be
   * determined. The label is "(function) " when the value is a function expression and "(property)
   * " otherwise.
   */
  @Nullable
  protected final String createQuickNavigateForProperty(@NotNull final JSProperty element, @NotNull final PsiElement originalElement) {
    String name = JSPsiImplUtils.getNameOrComputedPropertyName(element, true);
    if (name == null) return null;

    // The name is qualified only when the hovered element is not the property itself. The original
    // element is first lifted from an identifier leaf to its parent, so hovering the property's
    // own name shows just "port". Hovering elsewhere, such as a usage, shows "cfg.port" for a
    // property in an object literal whose parent is the variable cfg.
    final JSQualifiedNamedElement parent = element == getOriginalElementOrParentIfLeaf(originalElement) ? null : getPropertyParent(element);
    String qName = parent != null ? parent.getQualifiedName() + "." + name : name;
    JSTypeSubstitutor substitutor = getTypeSubstitutor(element, originalElement);

    String typeText = getTypeTextForQuickNavigate(getPropertyTypeText(element), substitutor);
    final StringBuilder typePart = new StringBuilder();
    appendType(element, typeText, typePart);

    final JSExpression value = element.getValue();
    ObjectKind kind = value instanceof JSFunctionExpression ? ObjectKind.FUNCTION : ObjectKind.PROPERTY;

    String result = buildHtmlForProperty(element, qName, typePart);
    return buildResult(kind, result, element, originalElement);
  }

  /**
   * Getters and setters are labelled as properties and constructors get no label. Declarations
   * written with the function keyword also get no label because the keyword is already in the
   * text. Every other function gets "(function) ".
   */
  @NotNull
  protected ObjectKind getFunctionKind(@NotNull final JSFunction function,
                                       final boolean isGetterOrSetter,
                                       final boolean shouldAppendKeyword) {
    if (isGetterOrSetter) return ObjectKind.PROPERTY;
    else if (function.isConstructor()) return ObjectKind.SIMPLE_DECLARATION;
    else {
      return shouldAppendKeyword ? ObjectKind.SIMPLE_DECLARATION : ObjectKind.FUNCTION;
    }
  }

  /**
   * Hook for the declared type text of a variable or field. The type comes from
   * getVariableOrFieldType with the substitutor's generic arguments applied.
   */
  @Nullable
  protected String getVariableOrFieldTypeText(@NotNull final JSFieldVariable variableOrField,
                                              @NotNull final JSTypeSubstitutor substitutor) {
    return getTypeTextForQuickNavigate(getVariableOrFieldType(variableOrField), substitutor);
  }

  /**
   * Parameters get the "(parameter) " label; every other variable or field gets no label.
   */
  @NotNull
  protected ObjectKind getFieldOrVariableKind(@NotNull final JSFieldVariable variableOrField) {
    return variableOrField instanceof JSParameter ? ObjectKind.PARAMETER : ObjectKind.SIMPLE_DECLARATION;
  }


  /**
   * Modifiers must come before the keyword. buildHtmlForFunction uses the total length of this
   * text to locate the name, so anything appended later would shift the highlight range.
   */
  protected void appendFunctionAttributes(@NotNull final JSFunction function,
                                          @NotNull final StringBuilder result,
                                          final boolean shouldAppendKeyword) {
    appendAttrList(function, result);

    if (shouldAppendKeyword) {
      result.append("function ");
    }
  }

  /**
   * A method bar(x) of class a.B returning string resolves its parent to the class, so no function
   * keyword is written. The qualified name becomes "a.B.bar". The parameters become "(x" +
   * separator + type + ")", followed by the separator and "string". The kind is FUNCTION, so the
   * result starts with "(function) ".
   */
  @Nullable
  protected String createQuickNavigateForFunction(@NotNull final JSFunction function,
                                                  final PsiElement originalElement) {
    final PsiElement parent = JSResolveUtil.findParent(function);
    final StringBuilder attributes = new StringBuilder();
    final JSTypeSubstitutor substitutor = getTypeSubstitutor(function, originalElement);

    final boolean shouldAppendFunctionKeyword = shouldAppendFunctionKeyword(function, parent);
    appendFunctionAttributes(function, attributes, shouldAppendFunctionKeyword);

    final String parentInfo = getParentInfo(parent, function, substitutor);
    // Anonymous functions are shown under the name "[unknown]".
    final String simpleName = StringUtil.notNullize(function.getName(), "[unknown]");

    final String qName = !StringUtil.isEmpty(parentInfo) ? parentInfo + "." + simpleName : simpleName;

    final StringBuilder parametersWithReturnType = new StringBuilder();

    final boolean get = function.isGetProperty();
    final boolean set = function.isSetProperty();
    final boolean isGetterOrSetter = get || set;

    // Getters and setters show no parameter list. Their displayed type is the property type
    // computed by getReturnTypeTextForQuickNavigate.
    if (!isGetterOrSetter) {
      appendParameterList(function, parametersWithReturnType, substitutor);
    }

    String varType = getReturnTypeTextForQuickNavigate(function, get, set, substitutor);

    appendType(function, varType, parametersWithReturnType);
    ObjectKind kind = getFunctionKind(function, isGetterOrSetter, shouldAppendFunctionKeyword);

    String result = buildHtmlForFunction(function, attributes, qName, shouldAppendFunctionKeyword, parametersWithReturnType);
    return buildResult(kind, result, function, originalElement);
  }

  /**
   * Nothing is written for a null or empty type. The separator comes from
   * JSSymbolPresentationProvider for the given context element.
   */
  protected void appendType(@NotNull PsiElement context, @Nullable String varType, @NotNull StringBuilder builder) {
    if (!StringUtil.isEmpty(varType)) {
      builder.append(JSSymbolPresentationProvider.getDefaultTypeSeparator(context)).append(varType);
    }
  }

  /**
   * Writes the visibility or export word and the plain modifiers, then the "interface " or "class
   * " keyword that buildHtmlForClass measures to place the name.
   */
  protected void appendClassAttributes(@NotNull final JSClass jsClass,
                                       @NotNull final PsiElement originalElement,
                                       @Nullable String packageOrModule,
                                       @NotNull final StringBuilder result) {

    appendAttrList(jsClass, result);
    result.append(jsClass.isInterface() ? "interface " : "class ");
  }

  protected void appendParameterList(@NotNull final JSFunction function,
                                     @NotNull final StringBuilder result,
                                     @NotNull final JSTypeSubstitutor substitutor) {
    result.append('(');

    final JSParameterList jsParameterList = function.getParameterList();
    if (jsParameterList != null) {
      // start marks the length before the first parameter, so a comma is written only once at
      // least one parameter has been appended.
      int start = result.length();

      for (JSParameterListElement p : jsParameterList.getParameters_2()) {
        if (start != result.length()) {
          result.append(", ");
        }

        // Rest parameters get a "..." prefix and optional ones a "?" suffix. For example, an
        // optional b of type string becomes "b?" plus the separator and "string".
        if (p.isRest()) {
          result.append("...");
        }
        result.append(p.getName());
        if (p.isOptional()) {
          result.append("?");
        }

        final JSType type = p.getJSType();

        String typeText = getTypeTextForQuickNavigate(type, substitutor);

        if (typeText != null) {
          appendType(p, typeText, result);
        }

        // The "[]" suffix follows the type text for rest parameters unless isNonArrayRestType
        // reports the type. A rest parameter args of element type number therefore shows "...args"
        // with type "number[]".
        if (p.isRest()) {
          if (!JSTypeUtils.isNonArrayRestType(type)) {
            result.append("[]");
          }
        }
      }
    }

    result.append(')');
  }

  /**
   * Joins a non-empty package or module with the class name, for example "a.b" and "C" give
   * "a.b.C". With an empty or null package, only the simple name is returned.
   */
  protected String getClassQualifiedName(@NotNull final JSClass jsClass, @Nullable final String packageOrModule) {
    return !StringUtil.isEmpty(packageOrModule) ? packageOrModule + "." + jsClass.getName() : jsClass.getName();
  }

  /**
   * Assembles modifiers and the declaration keyword, a parent-qualified name, type text and a
   * truncated initializer. The HTML wrapping depends on whether a var, let or const keyword was
   * found.
   */
  protected final String createQuickNavigateForVariableOrField(@NotNull final JSFieldVariable variableOrField,
                                                               final PsiElement originalElement) {
    final PsiElement parent = JSResolveUtil.findParent(variableOrField);
    final StringBuilder modifiers = new StringBuilder();
    final JSTypeSubstitutor substitutor = getTypeSubstitutor(variableOrField, originalElement);

    appendAttrList(variableOrField, modifiers);
    boolean hasVarPrefix = false;

    // Only JSVariable has a declaring statement. When its keyword is present, such as "const ", it
    // is appended after the modifiers and hasVarPrefix stops the HTML builder from adding its
    // synthetic prefix.
    if (variableOrField instanceof JSVariable) {
      String prefix = getVarPrefix((JSVariable)variableOrField);
      if (!prefix.isEmpty()) {
        hasVarPrefix = true;
        modifiers.append(prefix);
      }
    }

    final String parentInfo = getParentInfo(parent, variableOrField, substitutor);
    final String name = JSDocumentationBuilder.getNameForDocumentation(variableOrField);

    // A dot separates the parent from the name unless the name starts with '['. For parent "a.B",
    // the name "x" gives "a.B.x", while "[Symbol.iterator]" gives "a.B[Symbol.iterator]".
    String qName = "";
    if (!StringUtil.isEmpty(parentInfo)) {
      qName = parentInfo;
      if (!StringUtil.startsWithChar(name, '[')) {
        qName += ".";
      }
    }
    qName += name;

    final StringBuilder typeAndInitializer = new StringBuilder();

    String variableOrFieldTypeText = getVariableOrFieldTypeText(variableOrField, substitutor);
    final String inferredType = getVariableOrFieldInferredTypeText(variableOrField, originalElement, substitutor);

    // The inferred type replaces the declared type only when a declared type text exists. If the
    // declared text is null, no type is shown even when an inferred one is available.
    if (variableOrFieldTypeText != null) {
      appendType(variableOrField, inferredType != null ? inferredType : variableOrFieldTypeText, typeAndInitializer);
    }

    if (variableOrField instanceof JSVariable) {
      if (variableOrField.hasInitializer()) appendVariableInitializer((JSVariable)variableOrField, typeAndInitializer);
    }

    ObjectKind kind = getFieldOrVariableKind(variableOrField);

    String textWithHighlighting = buildHtmlForVariableOrField(variableOrField, modifiers.toString(), qName, hasVarPrefix, typeAndInitializer);
    return buildResult(kind, textWithHighlighting, variableOrField, originalElement);
  }

  /**
   * Package names equal to this class's package are stripped from referenced names. "Object" is
   * added as the superclass only when the hook enables it, no extends list is found, and the class
   * is not Object itself. The implements list starts on a new line.
   */
  protected void appendClassExtendsAndImplements(@NotNull final JSClass jsClass, final PsiElement originalElement, @NotNull String packageNameOrEmptyString, @NotNull final StringBuilder result) {
    String extendsList = generateReferenceTargetList(jsClass.getExtendsList(), packageNameOrEmptyString);
    if (extendsList == null &&
        isIncludeObjectInExtendsList() &&
        !"Object".equals(jsClass.getName())
      ) {
      extendsList = "Object";
    }
    if (extendsList != null) {
      result.append(" extends ").append(extendsList);
    }

    String implementsList = generateReferenceTargetList(jsClass.getImplementsList(), packageNameOrEmptyString);
    if (implementsList != null) result.append("\nimplements ").append(implementsList);
  }

  /**
   * The literal or reference text of the initializer is preferred, with the initializer's full
   * source text as the fallback. Text longer than INITIALIZER_MAX_LENGTH is truncated before " = "
   * and the text are appended.
   */
  protected void appendVariableInitializer(@NotNull final JSVariable variable, @NotNull final StringBuilder result) {
    String initializerText = variable.getLiteralOrReferenceInitializerText();
    if (initializerText == null) {
      final JSExpression initializer = variable.getInitializer();
      if (initializer != null) initializerText = initializer.getText();
    }
    if (initializerText != null) {
      if (initializerText.length() > INITIALIZER_MAX_LENGTH) {
        initializerText = initializerText.substring(0, INITIALIZER_MAX_LENGTH) + " ...";
      }

      result.append(" = ").append(initializerText);
    }
  }

  /**
   * Returns null when the element has neither a qualified nor a plain name. With a non-empty
   * declaration, the whole text goes through marker highlighting. With an empty one, only the name
   * is highlighted and appended after the attributes.
   */
  @Nullable
  protected String createQuickNavigateForJSElement(@NotNull final JSElement element,
                                                   @NotNull final PsiElement originalElement,
                                                   @NotNull String declaration,
                                                   @NotNull ObjectKind kind) {
    String qName = element instanceof JSQualifiedNamedElement ? ((JSQualifiedNamedElement)element).getQualifiedName() : element.getName();
    if (StringUtil.isEmpty(qName)) return null;

    StringBuilder attributesAndDeclaration = new StringBuilder();

    if (element instanceof JSAttributeListOwner) {
      appendAttrList((JSAttributeListOwner)element, attributesAndDeclaration);
    }

    attributesAndDeclaration.append(declaration);
    String result = buildHtmlForJSElement(element, attributesAndDeclaration, qName, !declaration.isEmpty());
    return buildResult(kind, result, element, originalElement);
  }

  /**
   * A property has no modifiers or keyword and is not a JSParameter, so it is wrapped in the
   * "class { " prefix like a field.
   */
  private static String buildHtmlForProperty(@NotNull final JSProperty element, final String qName, final CharSequence typePart) {
    return buildHtmlForVariableOrField(element, "", qName, false, typePart);
  }


  /**
   * Only an object literal whose direct parent is a JSVariable yields a qualifier. For example, in
   * var cfg = {port: 1} the property port returns cfg, and any other nesting returns null.
   */
  @Nullable
  private static JSQualifiedNamedElement getPropertyParent(@NotNull final JSProperty property) {
    final PsiElement parent = property.getParent();
    if (parent instanceof JSObjectLiteralExpression) {
      final PsiElement literalContainer = parent.getParent();

      if (literalContainer instanceof JSVariable) {
        return (JSVariable)literalContainer;
      }
    }

    return null;
  }

  /**
   * Classes without a qualified name give null. The package is the part before the last dot, so
   * "a.b.C" gives "a.b". The result carries no label because the kind is SIMPLE_DECLARATION.
   */
  @Nullable
  protected String createQuickNavigateForJSClass(@NotNull final JSClass jsClass, final PsiElement originalElement) {
    String qName = jsClass.getQualifiedName();

    if (qName == null) {
      return null;
    }
    else {
      StringBuilder attributesAndKeyword = new StringBuilder();

      final String packageName = StringUtil.getPackageName(qName);
      appendClassAttributes(jsClass, originalElement, packageName, attributesAndKeyword);
      qName = getClassQualifiedName(jsClass, packageName);

      StringBuilder extendsImplements = new StringBuilder();
      appendClassExtendsAndImplements(jsClass, originalElement, packageName, extendsImplements);
      String htmlForClass = buildHtmlForClass(jsClass, attributesAndKeyword, qName, extendsImplements);
      return buildResult(ObjectKind.SIMPLE_DECLARATION, htmlForClass, jsClass, originalElement);
    }
  }

  /**
   * The file name is shown when the element's file is known and differs from the file of the
   * original element.
   */
  protected static boolean isFileNameRequired(@NotNull final PsiElement element, @NotNull final PsiElement originalElement) {
    final VirtualFile elementFile = PsiUtilCore.getVirtualFile(element);
    final VirtualFile originalFile = PsiUtilCore.getVirtualFile(originalElement);
    // When the original element has no virtual file, equals returns false, so the file name is
    // still shown for an element that has a file.
    return elementFile != null && !elementFile.equals(originalFile);
  }

  /**
   * A class parent contributes its qualified name, or "default" when that name is null. Any other
   * parent contributes "", which callers treat as no qualifier.
   */
  @Nullable
  protected String getParentInfo(@Nullable PsiElement parent, @NotNull PsiNamedElement element, @NotNull JSTypeSubstitutor substitutor) {
    if (parent instanceof JSClass) {
      String namespace = ((JSClass)parent).getQualifiedName();
      return StringUtil.notNullize(namespace, "default");
    }

    return "";
  }

  @Nullable
  private static String checkAndGetXmlAttributeQuickNavigate(@NotNull final PsiElement element) {
    String xmlAttributeDoc = null;

    // The attribute is the token's parent, or its grandparent when the token sits inside an
    // attribute value. For id="main" the result is "id main"; a null value becomes an empty
    // string.
    final PsiElement xmlAttribute = element.getParent() instanceof XmlAttribute? element.getParent():
                              element.getParent() instanceof XmlAttributeValue &&
                              element.getParent().getParent() instanceof XmlAttribute?
                              element.getParent().getParent():
                              null;
    if (xmlAttribute != null) {
      final String value = StringUtil.unquoteString(StringUtil.notNullize(((XmlAttribute)xmlAttribute).getValue()));
      xmlAttributeDoc = ((XmlAttribute)xmlAttribute).getName() + " " + value;
    }
    return xmlAttributeDoc;
  }


  @Nullable
  protected String getReturnTypeTextForQuickNavigate(@NotNull final JSFunction function,
                                                     boolean get,
                                                     boolean set,
                                                     @NotNull JSTypeSubstitutor substitutor) {
    // A setter that is not also a getter shows the type of its first parameter, and null when it
    // has no parameters. Everything else shows the contextual return type, unless
    // JSSymbolPresentationUtils judges it not presentable.
    if (!get && set) {
      final JSParameterList jsParameterList = function.getParameterList();
      if (jsParameterList != null) {
        final JSParameterListElement[] jsParameters = jsParameterList.getParameters_2();
        if (jsParameters.length > 0) {
          return getTypeTextForQuickNavigate(jsParameters[0].getJSType(), substitutor);
        }
      }
      return null;
    }
    else {
      JSType type = JSFunctionImpl.getReturnTypeInContext(function, null);
      if (!JSSymbolPresentationUtils.isPossiblyPresentableType(type, function, true)) return null;

      return getTypeTextForQuickNavigate(type, substitutor);
    }
  }

  /**
   * @return presentable text of the substituted type, or null if there is no type
   */
  @Nullable
  protected String getTypeTextForQuickNavigate(@Nullable final JSType rawType, @NotNull final JSTypeSubstitutor substitutor) {
    // Generic arguments from the substitutor are applied before the presentable type text is
    // produced. A null raw type yields null.
    final JSType type = JSTypeUtils.applyGenericArguments(rawType, substitutor);
    return type != null ? type.getTypeText(JSType.TypeTextFormat.PRESENTABLE) : null;
  }

  @NotNull
  protected static String buildHtmlForFunction(@NotNull PsiElement context,
                                               @NotNull CharSequence modifiers,
                                               @NotNull CharSequence qName,
                                               boolean hasFunctionKeyword,
                                               @NotNull CharSequence parametersWithReturnType) {
    // Without the function keyword, the text is placed after "class Foo { " and that prefix is
    // excluded from the output. For example, modifiers "static " give beforeNameLength 12 + 7 = 19
    // and highlight range [19, 27), the eight characters of "$$Name$$".
    String prefix = hasFunctionKeyword ? "" : "class Foo { ";
    String finalText = prefix + modifiers + "$$Name$$" + parametersWithReturnType;

    int beforeNameLength = prefix.length() + modifiers.length();
    TextRange toHighlight = new TextRange(beforeNameLength, beforeNameLength + "$$Name$$".length());
    return getQuickNavigateHtmlHighlighting(context, qName, prefix, finalText, toHighlight);
  }

  /**
   * The keyword is omitted for getters and setters, function properties, TypeScript signatures and
   * function types, and functions whose parent is a class. A top-level declaration foo therefore
   * reads "function foo(...)".
   */
  protected boolean shouldAppendFunctionKeyword(@NotNull final JSFunction function, @Nullable final PsiElement parent) {
    if (JSPsiImplUtils.isGetterOrSetter(function)) return false;

    return !(function instanceof JSFunctionProperty) &&
           !(function instanceof TypeScriptFunctionSignature) &&
           !(function instanceof TypeScriptFunctionType) &&
           !(parent instanceof JSClass);
  }

  /**
   * Class members get formatted visibility. Other qualified named elements whose export scope is a
   * TypeScript module or an external module get "export" or "export default". Elements without an
   * attribute list get nothing, not even the plain modifiers.
   */
  protected void appendAttrList(@NotNull final JSAttributeListOwner owner, @NotNull final StringBuilder result) {
    final JSAttributeList attributeList = owner.getAttributeList();
    if (attributeList == null) {
      return;
    }

    final JSAttributeList.AccessType type = attributeList.getAccessType();

    String visibilityOrExportPart = null;
    final PsiElement jsClass = JSUtils.getMemberContainingClass(owner);
    if (jsClass != null) {
      visibilityOrExportPart = JSFormatUtil.formatVisibility(type, owner);
    } else if (owner instanceof JSQualifiedNamedElement) {
      final JSElement exportScope = ES6PsiUtil.getExportScope(owner);
      if (exportScope instanceof TypeScriptModule || ES6PsiUtil.isExternalModule(exportScope)) {
        if (((JSQualifiedNamedElement)owner).isExported()) {
          visibilityOrExportPart = "export";
        }
        else if (ES6ImportHandler.isExportedWithDefault(owner)) {
          visibilityOrExportPart = "export default";
        }
      }
    }

    // A trailing space separates the visibility or export word from the following modifiers or
    // keyword.
    if (visibilityOrExportPart != null) {
      result.append(visibilityOrExportPart);
      result.append(" ");
    }

    appendPlainModifierList(attributeList, result);
  }

  /**
   * Modifiers are written in a fixed order, each followed by a space. An async static generator
   * member therefore yields "async static " followed by the generator keyword and a space.
   */
  protected void appendPlainModifierList(@NotNull JSAttributeList attributeList, @NotNull StringBuilder result) {
    appendModifierWithSpace(result, attributeList, JSAttributeList.ModifierType.ASYNC);
    appendModifierWithSpace(result, attributeList, JSAttributeList.ModifierType.STATIC);
    appendModifierWithSpace(result, attributeList, JSAttributeList.ModifierType.GENERATOR);
  }

  /**
   * Hook returning an inferred type text. A null result makes
   * createQuickNavigateForVariableOrField show the declared type.
   */
  @Nullable
  protected String getVariableOrFieldInferredTypeText(@NotNull JSFieldVariable resolved,
                                    @NotNull PsiElement originalElement,
                                    @NotNull JSTypeSubstitutor substitutor) {
    return null;
  }

  protected JSType getVariableOrFieldType(@NotNull JSTypeDeclarationOwner variable) {
    return variable.getJSType();
  }

  /**
   * Hook supplying generic arguments for type text. The empty substitutor used here leaves types
   * as declared.
   */
  @NotNull
  protected JSTypeSubstitutor getTypeSubstitutor(@NotNull JSElement el, @NotNull PsiElement originalElement) {
    return JSTypeSubstitutor.EMPTY;
  }

  protected static String buildResult(@NotNull ObjectKind kind,
                                    @NotNull String objectText,
                                    @NotNull final PsiElement element,
                                    @NotNull final PsiElement originalElement) {
    // The file name is added only when the element comes from a different file than the original
    // element. In that case isFileNameRequired has already confirmed the element's file is
    // non-null, which the assert relies on.
    final boolean needFileName = isFileNameRequired(element, originalElement);
    if (!needFileName) {
      return kind.toPrefix() + objectText;
    }
    else {
      final VirtualFile file = PsiUtilCore.getVirtualFile(element);
      assert file != null;
      String fileNameText = "(" + file.getName() + ")";

      String kindText = kind.toPrefix();
      return kindText + objectText + buildAdditionalInformationText(fileNameText);
    }
  }

  @NotNull
  protected static String buildHtmlForVariableOrField(@NotNull PsiElement owner,
                                                      @NotNull CharSequence modifiers,
                                                      @NotNull CharSequence qName,
                                                      boolean hasVarPrefix,
                                                      @NotNull CharSequence typeAndInitializer) {

    // No prefix is added when a var, let or const keyword is present. Parameters are placed after
    // "function f( " and other members after "class { ". For a parameter without modifiers, the
    // name range is [12, 20).
    String prefix = hasVarPrefix ? "" : owner instanceof JSParameter ? "function f( " : "class { ";
    String finalText = prefix + modifiers + "$$Name$$" + typeAndInitializer;

    int modifiersWithPrefixLength = modifiers.length() + prefix.length();
    TextRange toHighlight = new TextRange(modifiersWithPrefixLength, modifiersWithPrefixLength + "$$Name$$".length());
    return getQuickNavigateHtmlHighlighting(owner, qName, prefix, finalText, toHighlight);
  }

  @NotNull
  protected static String getQuickNavigateHtmlHighlighting(@NotNull final PsiElement owner, @NotNull final CharSequence qName, @NotNull final String prefixToExclude,
                                                         @NotNull final String finalText,
                                                         @Nullable final TextRange toHighlight) {
    // Highlighting is skipped in unit test mode. Otherwise the prefix length is passed as the
    // start offset, so the prefix is cut from the highlighted HTML.
    CharSequence result = ApplicationManager.getApplication().isUnitTestMode() ? null : JSHtmlHighlightingUtil.tryGetHtmlHighlighting(owner,
                                                                                                                                      finalText,
                                                                                                                                      toHighlight,
                                                                                                                                      prefixToExclude.length(),
                                                                                                                                      finalText.length());
    if (result == null) {
      // The fallback escapes the text after removing the prefix.
      result = XmlTagUtilBase.escapeString(finalText.substring(prefixToExclude.length()), false);
    }
    else {
      // Italic styling from the highlighter is removed from the highlighted HTML.
      result = result.toString().replace("font-style:italic;", "");
    }
    // The marker is replaced only at the end, so the highlighter and the escaper see "$$Name$$"
    // rather than the real name.
    return result.toString().replace("$$Name$$", qName);
  }

  /**
   * Wraps text in a span styled with the label font size in points and the foreground color of
   * unused elements as hex. In unit test mode the style attribute is left empty. Empty text gives
   * an empty string.
   */
  private static String buildAdditionalInformationText(@NotNull String text) {
    if (StringUtil.isEmpty(text)) return "";
    Color color = CodeInsightColors.NOT_USED_ELEMENT_ATTRIBUTES.getDefaultAttributes().getForegroundColor();
    StringBuilder result = new StringBuilder();
    
    result.append(" <span");
    result.append(" style=\"");

    Font font = UIUtil.getLabelFont();
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      if (font != null) {
        result.append("font-size:").append(font.getSize()).append("pt").append(";");
      }

      if (color != null) {
        result.append("color:").append(ColorUtil.toHex(color)).append(";");
      }
    }

    result.append("\">");
    result.append(text);
    result.append("</span>");

    return result.toString();
  }

  /**
   * Hook checked by appendClassExtendsAndImplements. It returns false here, so "Object" is never
   * added as an implicit superclass.
   */
  protected boolean isIncludeObjectInExtendsList() {
    return false;
  }

  /**
   * Each reference text is resolved through import handling and joined with "," without spaces.
   * Names in the given package lose their package, so in package "a.b" the references a.b.Base and
   * c.I give "Base,c.I". A null list or a list with no references gives null.
   */
  @Nullable
  private static String generateReferenceTargetList(@Nullable final JSReferenceList implementsList, @NotNull final String packageName) {
    if (implementsList == null) {
      return null;
    }

    StringBuilder result = null;
    String[] referenceExpressionTexts = implementsList.getReferenceTexts();

    for(String refExprText:referenceExpressionTexts) {
        refExprText = JSImportHandlingUtil.resolveTypeName(refExprText, implementsList);

        if (result == null) {
          result = new StringBuilder();
        }
        else {
          result.append(",");
        }

        refExprText = StringUtil.notNullize(refExprText);
        String referencedPackageName = StringUtil.getPackageName(refExprText);
        result.append(referencedPackageName.equals(packageName) ? refExprText.substring(refExprText.lastIndexOf('.') + 1) : refExprText);
    }


    return result == null ? null : result.toString();
  }

  /**
   * Returns the statement keyword followed by a space, such as "const ". It returns "" when the
   * variable has no statement or the statement has no keyword.
   */
  @NotNull
  protected String getVarPrefix(@NotNull JSVariable variable) {
    JSVarStatement statement = variable.getStatement();
    JSVarStatement.VarKeyword keyword = statement != null ? statement.getVarKeyword() : null;
    return keyword != null ? (keyword.getText() + " ") : "";
  }

  private static String buildHtmlForClass(@NotNull final JSClass jsClass,
                                          final CharSequence attributesAndKeyword,
                                          final String qName,
                                          final CharSequence extendsImplements) {
    // No prefix is excluded because the text already starts with attributes and the class keyword.
    // For "export class " (13 characters) the name range is [13, 21).
    String finalText = attributesAndKeyword + "$$Name$$" + extendsImplements;
    TextRange range = new TextRange(attributesAndKeyword.length(), attributesAndKeyword.length() + "$$Name$$".length());
    return getQuickNavigateHtmlHighlighting(jsClass, qName, "", finalText, range);
  }

  /**
   * Writes the modifier's keyword followed by a space, only when the attribute list has that
   * modifier.
   */
  protected static void appendModifierWithSpace(@NotNull final StringBuilder result, @NotNull final JSAttributeList attributeList, @NotNull final JSAttributeList.ModifierType modifier) {
    if (attributeList.hasModifier(modifier)) {
      result.append(modifier.keyword).append(" ");
    }
  }

  /**
   * Label that buildResult puts in front of the summary text. Each non-empty label is a
   * parenthesized word followed by a space, and SIMPLE_DECLARATION adds nothing.
   */
  public enum ObjectKind {
    SIMPLE_DECLARATION {
      @NotNull
      public String toPrefix() {
        return "";
      }
    },
    PROPERTY {
      @NotNull
      public String toPrefix() {
        return "(property) ";
      }
    },
    PARAMETER {
      @NotNull
      public String toPrefix() {
        return "(parameter) ";
      }
    },
    FUNCTION {
      @NotNull
      public String toPrefix() {
        return "(function) ";
      }
    },
    METHOD {
      @NotNull
      public String toPrefix() {
        return "(method) ";
      }
    },

    IMPORT_SPECIFIER {
      @NotNull
      public String toPrefix() {
        return "(named import) ";
      }
    },
    IMPORT_DEFAULT {
      @NotNull
      public String toPrefix() {
        return "(default import) ";
      }
    },
    IMPORT_ALL {
      @NotNull
      public String toPrefix() {
        return "(namespace import) ";
      }
    },
    EXPORT {
      @NotNull
      public String toPrefix() {
        return "(export element) ";
      }
    };

    @NotNull
    public abstract String toPrefix();
  }

  /**
   * With a declaration, the marker is highlighted after the prefix. Without one, the prefix is
   * written as is and only the name is highlighted or escaped.
   */
  private static String buildHtmlForJSElement(@NotNull JSElement element, CharSequence prefix, String qName, boolean hasDeclaration) {
    if (hasDeclaration) {
      String finalText = prefix + "$$Name$$";
      TextRange range = new TextRange(prefix.length(), prefix.length() + "$$Name$$".length());
      return getQuickNavigateHtmlHighlighting(element, qName, "", finalText, range);
    }
    else {
      return prefix + buildHtmlForName(element, qName);
    }
  }

  @NotNull
  private static String buildHtmlForName(@NotNull JSElement element, @NotNull String name) {
    // Name highlighting is skipped in unit test mode. Without a highlighted result, the escaped
    // name is returned.
    CharSequence result = ApplicationManager.getApplication().isUnitTestMode() ? null :
                   JSHtmlHighlightingUtil.tryGetHtmlHighlightingForName(element, name);
    return result == null ? XmlTagUtilBase.escapeString(name, false) : result.toString();
  }

  /**
   * An identifier leaf is replaced by its parent, so a hover on a name can be compared with the
   * declaring element. A non-null input gives a non-null result, as the contract states.
   */
  @Contract("!null->!null")
  protected static PsiElement getOriginalElementOrParentIfLeaf(@Nullable PsiElement originalElement) {
    if (originalElement instanceof LeafPsiElement && JSKeywordSets.IDENTIFIER_NAMES.contains(originalElement.getNode().getElementType())) {
      originalElement = originalElement.getParent();
    }
    return originalElement;
  }
}
