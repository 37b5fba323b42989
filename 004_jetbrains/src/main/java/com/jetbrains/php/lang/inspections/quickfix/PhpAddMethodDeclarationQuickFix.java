/*
 * Adds a method declaration to the class that an unresolved member reference points at, then
 * starts an inline template so the user can pick parameter type hints. applyFix finds the
 * enclosing MemberReference and resolves and checks the target class through findClass. Inside its
 * own write action it derives one PhpParameterInfo per call argument, builds and inserts the
 * signature, and runs the template. Parameter names come from suggestParameterName, which shares
 * one name set per argument list, so repeated names get numeric suffixes. Type hints come from
 * each argument's inferred type, with mixed, unknown and anonymous-class types filtered out.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpNameSuggestionUtil;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpAddMethodDeclarationQuickFix extends PhpQuickFixBase {

  /**
   * Shared stateless instance; the constructor is protected, so subclasses can still create their
   * own.
   */
  public static final PhpAddMethodDeclarationQuickFix INSTANCE = new PhpAddMethodDeclarationQuickFix();

  protected PhpAddMethodDeclarationQuickFix() {

  }

  @NotNull
  @Override
  public String getName() {
    return "Add method";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return getName();
  }

  /**
   * Works in three phases: find the reference, then find and validate the class outside any write
   * action (this may show an error), then insert the method and start the template inside a write
   * action.
   */
  @Override
  public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // The non-strict lookup lets the descriptor element itself be the MemberReference.
    final MemberReference reference = PsiTreeUtil.getParentOfType(element, MemberReference.class, false);
    if (reference == null) {
      return;
    }
    final PhpClass klass1 = findClass(project, element, reference);
    if (klass1 == null) {
      return;
    }

    // A write action is opened here because startInWriteAction returns false.
    WriteAction.run(() -> {
      boolean staticRef = reference.getReferenceType().isStatic();
      Collection<PhpParameterInfo> infos = getParametersInfos(reference);
      // The descriptor element's text becomes the method name. The parameter list is made with
      // real type hints (not PhpDoc), and allowMultipleTypes is true, so when several hints exist
      // the first one is written and the template offers the rest.
      Method method = buildMethod(project,
                                  element,
                                  makeParameterList(project, infos, klass1, false, true),
                                  element.getText(),
                                  staticRef,
                                  klass1);

      runMethodTemplate(project, method, klass1, infos);
    });
  }


  /**
   * Once the template ends without being broken off, PhpCodeEditUtil.setupMethodBody continues
   * editing the body; a cancelled template leaves the bare declaration.
   */
  private static void runMethodTemplate(@NotNull Project project,
                                        @NotNull Method method,
                                        @NotNull PhpClass klass,
                                        Collection<PhpParameterInfo> infos) {
    Template template = createTemplate(method, klass, infos);
    TemplateEditingAdapter callback = new TemplateEditingAdapter() {
      @Override
      public void templateFinished(@NotNull Template template, boolean brokenOff) {
        if (!brokenOff) {
          PhpCodeEditUtil.setupMethodBody(project);
        }
      }
    };
    PhpAddFieldDeclarationQuickFix.runTemplate(method, template, callback);
  }

  /**
   * Matches each inserted parameter to its info by name. This works because getParametersInfos
   * makes the names unique within one call, which also keeps toMap from meeting duplicate keys.
   */
  @NotNull
  private static Template createTemplate(@NotNull Method method, @NotNull PhpClass clazz,
                                         @NotNull Collection<PhpParameterInfo> infos) {
    Map<String, PhpParameterInfo> infosMap = StreamEx.of(infos)
      .toMap(PhpParameterInfo::getName, Function.identity());
    // The method is re-fetched after pending PSI postprocessing, so the template builder works on
    // the current element rather than a stale one.
    method = CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(method);
    Project project = method.getProject();
    TemplateBuilderImpl templateBuilder = PhpAddFieldDeclarationQuickFix.replaceModifierElementBuilder(method);
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(clazz);
    for (Parameter parameter : method.getParameters()) {
      PhpParameterInfo info = infosMap.get(parameter.getName());
      if (info != null) {
        Collection<String> possibleTypeHints = info.getTypeHints(project, scope);
        // With zero or one candidate hint there is nothing to choose, so only parameters with
        // several hints get an editable template segment.
        if (possibleTypeHints.size() > 1) {
          PsiElement parameterTypeNode = getParameterTypeNode(parameter);
          if (parameterTypeNode != null) {
            templateBuilder.replaceElement(parameterTypeNode, createTypeHintsExpression(possibleTypeHints));
          }
        }
      }
    }
    return templateBuilder.buildTemplate();
  }

  @NotNull
  private static Expression createTypeHintsExpression(@NotNull Collection<String> possibleTypeHints) {
    // The default text is the first hint, the same one makeParameterList wrote into the signature,
    // and the lookup list offers every candidate.
    return new Expression() {
      @NotNull
      @Override
      public Result calculateResult(ExpressionContext context) {
        return calculateQuickResult(context);
      }

      @NotNull
      @Override
      public Result calculateQuickResult(ExpressionContext context) {
        String item = ContainerUtil.getFirstItem(possibleTypeHints);
        // Never empty here, because createTemplate only builds this expression when there is more
        // than one hint.
        assert item != null;
        return new TextResult(item);
      }

      @NotNull
      @Override
      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return StreamEx.of(possibleTypeHints)
          .map(LookupElementBuilder::create)
          .toArray(LookupElement.class);
      }
    };
  }

  /**
   * For a nullable hint such as "?Foo $x", the first child is the "?" token, so the next
   * non-whitespace sibling is returned as the type node. Otherwise the first child is used.
   */
  @Nullable
  private static PsiElement getParameterTypeNode(Parameter parameter) {
    PsiElement child = parameter.getFirstChild();
    if (PhpPsiUtil.isOfType(child, PhpTokenTypes.opQUEST)) {
      return PhpPsiUtil.getNextSiblingIgnoreWhitespace(child, true);
    }
    return child;
  }

  /**
   * Returns null without inserting anything in three cases: the class does not resolve, its file
   * cannot be made writable, or validateClass reports a non-empty error (shown near the element).
   */
  @Nullable
  static PhpClass findClass(@NotNull Project project, @NotNull PsiElement element, @NotNull MemberReference reference) {
    final PhpClass klass = resolveClassWithErrorReporting(project, reference, false);
    if (klass == null || !FileModificationService.getInstance().prepareFileForWrite(klass.getContainingFile())) {
      return null;
    }
    final String error = validateClass(project, klass);
    if (StringUtil.isNotEmpty(error)) {
      showErrorMessage(project, error, element);
      return null;
    }
    return klass;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  /**
   * Picks private when the reference sits inside the target class and public otherwise, adds
   * static for static references, and ends with ";" for interfaces or an empty body otherwise. For
   * example, a static call from outside to method bar gives "public static function bar(...){\n}".
   */
  protected static Method buildMethod(final Project project,
                                      final PsiElement element,
                                      final String parameterList,
                                      final String functionName,
                                      final boolean staticRef,
                                      @NotNull final PhpClass klass) {
    final StringBuilder template1 = new StringBuilder();
    if (PhpCodeUtil.belongsTo(element, klass)) {
      template1.append("private");
    }
    else {
      template1.append("public");
    }
    template1.append(" ");
    template1.append(staticRef ? "static " : "");
    template1.append("function ");
    template1.append(functionName);
    template1.append(parameterList);
    if (klass.isInterface()) {
      template1.append(";");
    }
    else {
      template1.append("{\n}");
    }
    final Method templateMethod = PhpCodeUtil.createMethodFromTemplate(klass, klass.getProject(), template1.toString());
    assert templateMethod != null;

    // The created method is only a detached template element; the inserted copy is the one
    // returned and cast to Method, and its file is opened in the editor.
    final PsiElement inserted = PhpCodeEditUtil.insertClassMember(klass, templateMethod);
    PhpCodeUtil.openRelatedFile(project, inserted);
    return (Method)inserted;
  }

  /**
   * Gives one info per argument in the reference's last ParameterList child. Whitespace and comma
   * tokens are skipped, and the result is empty when there is no argument list. One name set is
   * shared by the whole loop, so names stay unique.
   */
  @NotNull
  public static Collection<PhpParameterInfo> getParametersInfos(PhpExpression ref) {
    final List<PhpParameterInfo> result = ContainerUtil.newSmartList();

    final List<ParameterList> paramLists = PhpPsiUtil.getChildren(ref, ParameterList.INSTANCEOF);
    final Set<String> parametersNames = new THashSet<String>();

    if (!paramLists.isEmpty()) {
      ParameterList paramList = paramLists.get(paramLists.size() - 1);
      PsiElement child = paramList.getFirstPsiChild();

      while (child != null) {
        final ASTNode childNode = child.getNode();
        if (childNode != null && !(child instanceof PsiWhiteSpace) && !PhpPsiUtil.isOfType(child, PhpTokenTypes.opCOMMA)) {
          String parameterName = suggestParameterName(parametersNames, child);
          result.add(createParameterTypeInfo(child, parameterName));
        }
        child = child.getNextSibling();
      }
    }
    return result;
  }

  /**
   * An argument without a type gives a name-only info. Otherwise null is split off as a flag; for
   * example, an "int|null" argument gives types [int] with nullable set, which later renders as
   * "?int" where nullables are supported.
   */
  @NotNull
  public static PhpParameterInfo createParameterTypeInfo(@NotNull PsiElement argument, @NotNull String parameterName) {
    PhpLanguageLevel languageLevel = PhpProjectConfigurationFacade.getInstance(argument.getProject()).getLanguageLevel();

    if (!(argument instanceof PhpTypedElement)) {
      return new PhpParameterInfo(parameterName);
    }

    // The type is globalized before filtering, so the hints work with resolved type names.
    PhpType type = collectSuitableForParameterTypeHint(((PhpTypedElement)argument).getType().global(argument.getProject()),
                                                       languageLevel);
    boolean nullable = type.getTypes().stream().anyMatch(PhpType::isNull);
    return new PhpParameterInfo(parameterName, new SmartList<>(type.filterNull().getTypes()), nullable);
  }

  /**
   * Each parameter becomes its hint text followed directly by "$" and the name, joined by commas
   * with no spaces and wrapped in parentheses. An empty hint leaves just "$name". A null context
   * gives a null import scope.
   */
  @NotNull
  public static String makeParameterList(Project project,
                                         @NotNull Collection<PhpParameterInfo> parameterInfos,
                                         @Nullable PsiElement context,
                                         boolean phpDocMethod,
                                         boolean allowMultipleTypes) {
    PhpPsiElement scope = context != null ? PhpCodeInsightUtil.findScopeForUseOperator(context) : null;

    String parameters = StreamEx.of(parameterInfos)
      .map(info -> createParameterTypeHint(project, info, scope, phpDocMethod, allowMultipleTypes) + "$" + info.getName())
      .joining(",");

    return "(" + parameters + ")";
  }

  /**
   * In PhpDoc mode the whole type is rendered for documentation. Otherwise a single hint is
   * chosen: the first one when multiple types are allowed, or else the only one.
   * ContainerUtil.getOnlyItem yields null for two or more, which gives an empty string.
   */
  @NotNull
  public static String createParameterTypeHint(Project project,
                                               @NotNull PhpParameterInfo info,
                                               PhpPsiElement scope,
                                               boolean phpDocMethod,
                                               boolean allowMultipleTypes) {
    if (phpDocMethod) {
      return PhpDocUtil.getTypePresentation(project, info.createType(), scope);
    }

    Collection<String> typeHints = info.getTypeHints(project, scope);
    StringBuilder res = new StringBuilder();

    if (!typeHints.isEmpty()) {
      String type = allowMultipleTypes ? ContainerUtil.getFirstItem(typeHints) : ContainerUtil.getOnlyItem(typeHints);
      if (type != null) {
        // A nullable type gets the "?" prefix only if the project language level supports
        // nullables; without that support the bare type is still written.
        boolean allowByNullability = !info.isNullable() ||
                                     PhpProjectConfigurationFacade.getInstance(project)
                                       .getLanguageLevel()
                                       .hasFeature(PhpLanguageFeature.NULLABLES);
        if (allowByNullability && info.isNullable()) {
          res.append("?");
        }
        res.append(type);
      }
    }

    return res.toString();
  }

  /**
   * Drops mixed and unknown types. Where the object type hint exists, a type made of exactly one
   * anonymous class becomes "object"; otherwise anonymous class types are removed, since they have
   * no writable name.
   */
  @NotNull
  private static PhpType collectSuitableForParameterTypeHint(@NotNull PhpType type,
                                                             @NotNull PhpLanguageLevel languageLevel) {
    PhpType result = type.filterMixed().filterUnknown();

    if (languageLevel.hasFeature(PhpLanguageFeature.OBJECT_TYPE_HINT)) {
      String onlyType = ContainerUtil.getOnlyItem(result.getTypes());
      if (onlyType != null && PhpType.isAnonymousClass(onlyType)) {
        return new PhpType().add(PhpType.OBJECT.toString());
      }
    }

    return result.filterOut(PhpType::isAnonymousClass);
  }

  public static String getParameterDoc(PhpExpression ref) {
    final StringBuilder sb = new StringBuilder();
    Set<String> parametersNames = new THashSet<>();

    final List<ParameterList> paramLists = PhpPsiUtil.getChildren(ref, ParameterList.INSTANCEOF);
    if (!paramLists.isEmpty()) {
      ParameterList paramList = paramLists.get(paramLists.size() - 1);
      PsiElement child = paramList.getFirstPsiChild();

      while (child != null) {
        final ASTNode childNode = child.getNode();
        if (childNode == null) {
          continue;
        }
        final IElementType childType = childNode.getElementType();

        if (childType == PhpTokenTypes.opCOMMA) {
          sb.append('\n');
        }
        else if (child instanceof PhpExpression) {
          if (sb.length() > 0) {
            sb.append("\n");
          }
          sb.append("* ").append("@param ");

          final String typeStr = PhpDocUtil
            .getTypePresentation(ref.getProject(), ((PhpExpression)child).getType(), PhpCodeInsightUtil.findScopeForUseOperator(child));
          if (!typeStr.isEmpty()) {
            sb.append(typeStr).append(' ');
          }

          String parameterName = suggestParameterName(parametersNames, child);
          sb.append('$').append(parameterName);
        }

        child = child.getNextSibling();
      }
    }
    return sb.toString();
  }

  /**
   * Adds the smallest free numeric suffix on a clash and records the chosen name. For example, if
   * "value" and "value1" are taken, the result is "value2".
   */
  private static String suggestParameterName(@NotNull Set<String> parametersNames, @NotNull PsiElement child) {
    String name = PhpNameSuggestionUtil.parameterNameByElement(child);
    if (parametersNames.contains(name)) {
      int index = 1;
      while (parametersNames.contains(name + index)) {
        index++;
      }
      name = name + index;
    }
    parametersNames.add(name);
    return name;
  }

  /**
   * Builds a name-less parameter info for a single element just to reuse the hint logic, and
   * returns the hint text with null turned into an empty string.
   */
  @NotNull
  public static String createTypeHint(@NotNull PhpPsiElement variable, @NotNull PsiElement scopeHolder, boolean phpDocMethod,
                                      boolean allowMultipleTypes) {
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(scopeHolder);
    PhpParameterInfo info = createParameterTypeInfo(variable, "");
    return StringUtil.notNullize(createParameterTypeHint(scopeHolder.getProject(), info, scope, phpDocMethod, allowMultipleTypes));
  }
}
