package com.jetbrains.php.completion;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.SuggestedNameInfo;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.NameSuggestionProvider;
import com.intellij.refactoring.rename.PreferrableNameSuggestionProvider;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.PhpDocLinkResolver;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {
  private static final PhpClassRefCompletionProvider PHP_CLASS_REF_COMPLETION_PROVIDER = new PhpClassRefCompletionProvider();
  private static final PhpFuncRefCompletionProvider  PHP_FUNC_REF_COMPLETION_PROVIDER  = new PhpFuncRefCompletionProvider();

  /**
   * Matches only elements whose direct parent is a foreach; null never matches.
   */
  private static final Condition<PsiElement> CHILD_OF_FOREACH = element -> element != null && element.getParent() instanceof ForeachStatement;

  // keeps the replacement at the caret for braced references inside strings and for member references before a line break
  @Override
  public void beforeCompletion(@NotNull CompletionInitializationContext context) {
    PhpExpression expression = ObjectUtils.tryCast(TargetElementUtil.findReference(context.getEditor(), context.getSelectionEndOffset()),
                                                   PhpExpression.class);
    if (expression != null && expression.getParent() instanceof StringLiteralExpression &&
        PhpPsiUtil.isOfType(expression.getLastChild(), PhpTokenTypes.chRBRACE)) {
      // A brace-terminated reference inside a string ends with the closing brace, so keeping the
      // replacement at the caret stops that brace from being overwritten.
      context.setReplacementOffset(context.getSelectionEndOffset());
    }
    else if (expression instanceof MemberReference) {
      PsiFile file = context.getFile();
      final PsiElement currElement = file.findElementAt(context.getSelectionEndOffset());
      // Only whitespace that spans a line break counts. Together with the arrow before the caret,
      // this means nothing after the caret, such as text on the next line, is taken as the member
      // name.
      if (currElement instanceof PsiWhiteSpace && StringUtil.countNewLines(currElement.getText()) > 0) {
        final PsiElement prevElement = file.findElementAt(context.getSelectionEndOffset() - 1);
        if (PhpPsiUtil.isOfType(prevElement, PhpTokenTypes.ARROW)) {
          context.setReplacementOffset(context.getSelectionEndOffset());
        }
      }
    }
  }


  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    super.fillCompletionVariants(parameters, PhpCompletionSorting.addPhpSorting(parameters, result));
  }   

  static PsiElement findPrevElement(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    // Index of the character just before the typed prefix. For example, with the caret at offset
    // 20 and prefix "foo", this looks up offset 16.
    int position = parameters.getOffset() - 1 - result.getPrefixMatcher().getPrefix().length();
    return parameters.getOriginalFile().findElementAt(position);
  }

  @Nullable
  static ClassReference getTraitReference(@NotNull PhpTraitUseRule traitUseRule) {
    ClassReference traitReference = null;

    MethodReference originalReference = traitUseRule.getOriginalReference();
    if (originalReference != null) {
      PsiElement firstChild = originalReference.getFirstChild();
      // Yields null when there is no original reference or its first child is not a class
      // reference.
      if (firstChild instanceof  ClassReference) {
        traitReference = (ClassReference)firstChild;
      }
    }

    return traitReference;
  }


  private static void fillContextByPosition(UsageContext usageContext, PsiElement position, PhpClass phpClass) {
    final Method method = (Method)PhpPsiUtil.getParentByCondition(position, true, Method.INSTANCEOF);
    // Scope is null when the position is outside any method.
    usageContext.setScope(method != null ? method.getModifier().getState() : null);
    usageContext.setTargetObjectClass(phpClass);
    usageContext.setClassForAccessFilter(phpClass);
    usageContext.setHavePredecessorClassReference(false);
  }

  public static void handleOverflow(CompletionResultSet result) {
    // The list is truncated, so narrowing it locally would hide variants that were never added;
    // any prefix change has to query again.
    result.restartCompletionOnAnyPrefixChange();
    result.addLookupAdvertisement("Not all variants are shown, please type more letters to see the rest");
  }

  private static boolean shouldAddClass(@NotNull PhpClass phpClass, @NotNull ClassUsageContext usageContext, @Nullable PhpClass edCtx) {
    // Interfaces and traits are never offered, and neither is a class in its own extends clause or
    // any name under the \___PHPSTORM_HELPERS prefix.
    if (phpClass.isInterface() || phpClass.isTrait()) {
      return false;
    }
    else {
      String edClassName = (edCtx != null) ? edCtx.getFQN() : null;
      String phpClassName = phpClass.getFQN();
      if ((edCtx != null && usageContext.isInExtends() && PhpLangUtil.equalsClassNames(edClassName, phpClassName)) ||
          phpClassName.startsWith("\\___PHPSTORM_HELPERS")) return false;
      return true;
    }
  }

  public static boolean isSuitableForPhpDocMethodType(PsiElement position) {
    PhpDocMethod phpDocMethod = position instanceof PhpDocMethod ? (PhpDocMethod)position : null;
    // True only for a doc method that is not already preceded by a method type.
    return phpDocMethod != null &&
           !PhpPsiUtil.isOfType(phpDocMethod.getPrevPsiSibling(), PhpDocElementTypes.phpDocMethodType);
  }

  private static Collection<PhpUse> getUses(PsiElement position) {
    final PhpUseList statementUseList = PhpUseImpl.getUseList(position);
    // Inside a non-trait use statement this yields nothing. Otherwise it returns every named
    // import of the enclosing scope, and unnamed declarations are skipped.
    if (statementUseList == null || statementUseList.isTraitImport()) {
      final PhpPsiElement classOrNamespaceOrFile = PhpCodeInsightUtil.findScopeForUseOperator(position);
      if (classOrNamespaceOrFile != null) {
        final Collection<PhpUse> uses = ContainerUtil.newSmartList();
        for (PhpUseList useList : PhpCodeInsightUtil.collectImports(classOrNamespaceOrFile)) {
          for (PhpUse useElement : useList.getDeclarations()) {
            String name = useElement.getName();
            if (!StringUtil.isEmpty(name)) {
              uses.add(useElement);
            }
          }
        }
        return uses;
      }
    }
    return Collections.emptyList();
  }

  public static boolean afterPhpDocRefAndStaticModifier(PsiElement position, PsiElement parent) {
    // Matches a doc reference written right after the static keyword.
    return parent instanceof PhpDocRef && PhpPsiUtil.isOfType(position.getPrevSibling(), PhpDocTokenTypes.DOC_STATIC);
  }

  public static List<LookupElement> collectMembersOfClassByDocRef(@NotNull final CompletionParameters parameters,
                                                                  @NotNull CompletionResultSet result,
                                                                  PsiElement position,
                                                                  PsiElement parent,
                                                                  boolean complete) {
    List<LookupElement> elements = ContainerUtil.newSmartList();
    for (PhpDocLinkResolver.Result r : PhpDocLinkResolver.resolve(parent.getText(), position)) {
      PhpClass phpClass = r.getPhpClass();
      if (phpClass != null) {
        // Members from wider scopes are included only when completion is invoked more than once.
        final boolean crossScope = parameters.getInvocationCount() > 1; 
        elements.addAll(PhpVariantsUtil.getLookupItems(phpClass.getMethods(), crossScope, null));
        // Methods are always added; fields only when complete is set.
        if (complete) {
          elements.addAll(PhpVariantsUtil.getLookupItems(phpClass.getFields(), crossScope, null));
        }
      }
    }
    return elements;
  }

  public static void addClassesAndFunctions(@NotNull final CompletionParameters parameters,
                                            @NotNull final ProcessingContext context,
                                            @NotNull CompletionResultSet _result) {
    PHP_CLASS_REF_COMPLETION_PROVIDER.addCompletions(parameters, context, _result);
    PHP_FUNC_REF_COMPLETION_PROVIDER.addCompletions(parameters, context, _result);
  }

  @NotNull
  private static CompletionResultSet patchResultIfNeeded(@NotNull CompletionResultSet result) {
    String prefix = result.getPrefixMatcher().getPrefix();
    // Strips the variable sigils so the matcher compares bare names; for example, "{$fo" becomes
    // "fo". The "$" case must stay last, or "${x" would become "{x".
    if (prefix.startsWith("${")) {
      result = result.withPrefixMatcher(prefix.substring(2));
    }
    else if (prefix.startsWith("{$")) {
      result = result.withPrefixMatcher(prefix.substring(2));
    }
    else if (prefix.startsWith("$")) {
      result = result.withPrefixMatcher(prefix.substring(1));
    }
    return result;
  }

  static boolean isGlobal(PsiElement position) {
    // The search stops at a group statement. A variable directly in a global statement counts,
    // unless it is a braced variable name.
    Variable variable = (Variable)PhpPsiUtil.getParentByCondition(position, false, Variable.INSTANCEOF, GroupStatement.INSTANCEOF);
    if (variable != null && variable.getParent() instanceof Global &&
        PhpPsiUtil.findNextSiblingOfAnyType(variable.getFirstChild(), PhpTokenTypes.chLBRACE, PhpTokenTypes.chRBRACE) == null) {
      return true;
    }
    Statement statement = (Statement)PhpPsiUtil.getParentByCondition(position, false, Statement.INSTANCEOF, GroupStatement.INSTANCEOF);
    if (statement != null) {
      PsiElement prevSibling = statement.getPrevSibling();
      // A global statement with no closing semicolon counts too, so the statement after it still
      // belongs to the unfinished global list.
      if (prevSibling instanceof Global &&
          !PhpPsiUtil.isOfType(prevSibling.getLastChild(), PhpTokenTypes.opSEMICOLON)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isList(PsiElement position) {
    MultiassignmentExpression multiassignmentExpression =
      (MultiassignmentExpression)PhpPsiUtil.getParentByCondition(position, true, MultiassignmentExpression.INSTANCEOF,
                                                                 GroupStatement.INSTANCEOF);
    // True on the assigned side of list(...), but not inside the value being destructured.
    return multiassignmentExpression != null && !PsiTreeUtil.isAncestor(multiassignmentExpression.getValue_2(), position, true);
  }

  private static Collection<String> suggestNames(@NotNull PsiElement anchor, @Nullable PsiElement expression) {
    Set<String> names = ContainerUtil.newHashSet();
    for (NameSuggestionProvider provider : NameSuggestionProvider.EP_NAME.getExtensionList()) {
      // Each provider adds to the shared set. A preferable provider that produced names and does
      // not ask for others ends the search.
      SuggestedNameInfo info = provider.getSuggestedNames(anchor, expression, names);
      if (info != null && provider instanceof PreferrableNameSuggestionProvider) {
        if (!((PreferrableNameSuggestionProvider)provider).shouldCheckOthers()) {
          break;
        }
      }
    }
    return names;
  }

  static boolean isNamespace(PsiElement prev) {
    // The && binds tighter than ||, so the second case is a namespace separator directly after the
    // namespace keyword.
    return prev instanceof PhpNamespaceReference ||
           PhpPsiUtil.isOfType(prev, PhpTokenTypes.NAMESPACE_RESOLUTION) && PhpPsiUtil.isOfType(prev.getPrevSibling(), PhpTokenTypes.kwNAMESPACE);
  }

  @Nullable
  private static String getNamespace(PsiElement prev, PsiElement parent) {
    // An explicit namespace reference takes priority over the parent reference's namespace.
    if (prev instanceof PhpNamespaceReference) {
      return ((PhpNamespaceReference)prev).getFullName();
    }
    if (parent instanceof PhpReference) {
      return ((PhpReference)parent).getNamespaceName();
    }
    return null;
  }

  private static void addFunctionVariants(@NotNull Project project,
                                          @Nullable String namespaceName,
                                          @NotNull CompletionResultSetWrapper result,
                                          CompletionParameters parameters,
                                          boolean skipVoid,
                                          boolean firstWordInStatement) {
    PhpIndex index = PhpIndex.getInstance(project);
    // Budget of shown variants. Functions are added a whole name-group at a time before the check,
    // so the total can exceed the limit by the last group's size.
    int count = PhpCompletionUtil.getLimit();

    PrefixMatcher matcher = result.getPrefixMatcher();
    for (String name : CompletionUtil.sortMatching(matcher, index.getAllFunctionNames(matcher))) {
      if (namespaceName != null) {
        List<PhpLookupElement> functions =
          index.getFunctionsByFQN(namespaceName + name).stream().map(function -> PhpVariantsUtil.getLookupItem(function, null)).
            filter(function -> !skipVoid || !PhpType.VOID.equals(function.getPhpType()))
            .collect(Collectors.toList());
        result.addAllElements(functions);
        count -= functions.size();
      }
      else if (!firstWordInStatement || !PhpReferenceInsertHandler.SPECIAL_REFERENCES.contains(name)) {
        List<PhpLookupElement> functions = index.getFunctionsByName(name).stream()
          .map(function -> PhpVariantsUtil.getLookupItem(function, null)).filter(function -> !skipVoid || !PhpType.VOID.equals(function.getPhpType()))
          .collect(Collectors.toList());
        result.addAllElements(functions);
        count -= functions.size();
      }
      // This only breaks out of the loop, so static members may still be added below after an
      // overflow. The constant loop returns instead and skips them.
      if (count <= 0) {
        handleOverflow(result.getResult());
        break;
      }
    }
    // Static members of every indexed class are only offered on a repeated invocation, since this
    // walks the whole index.
    if (parameters.getInvocationCount() > 1) {
      addAllClassesStaticMembers(result, parameters, index, false);
    }
  }

  private static void addConstantVariants(@NotNull Project project, @Nullable String namespaceName, @NotNull CompletionResultSetWrapper result, CompletionParameters parameters, boolean firstWordInStatement) {
    PhpIndex index = PhpIndex.getInstance(project);
    int count = PhpCompletionUtil.getLimit();

    PrefixMatcher matcher = result.getPrefixMatcher();
    for (String constant : CompletionUtil.sortMatching(matcher, index.getAllConstantNames(matcher))) {
      if (namespaceName != null) {
        for (LookupElement variant: PhpVariantsUtil.getLookupItems(index.getConstantsByFQN(namespaceName + constant), true, null)) {
          result.addElement(variant);
          count--;
          if (count <= 0) {
            // Constants are counted one by one, so this stops exactly at the limit and skips the
            // static members below.
            handleOverflow(result.getResult());
            return;
          }
        }
      }
      else if (!firstWordInStatement || !PhpReferenceInsertHandler.SPECIAL_REFERENCES.contains(constant)) {
        for (LookupElement variant: PhpVariantsUtil.getLookupItems(index.getConstantsByName(constant), true, null)) {
          result.addElement(variant);
          count--;
          if (count <= 0) {
            handleOverflow(result.getResult());
            return;
          }   
        }
      }
    }
    if (parameters.getInvocationCount() > 1) {
      addAllClassesStaticMembers(result, parameters, index, true);
    }
  }

  private static void addAllClassesStaticMembers(@NotNull CompletionResultSetWrapper result, CompletionParameters parameters, PhpIndex phpIndex, boolean addField) {
    final UsageContext usageContext = getContext(parameters);
    // Every class under each FQN is visited, so a name declared several times contributes members
    // from each declaration.
    for (String fqn : phpIndex.getAllClassFqns(null)) { 
      for (PhpClass phpClass : phpIndex.getClassesByFQN(fqn)) {
        for (PhpClassMember member : addField ? phpClass.getOwnFields() : phpClass.getOwnMethods()) {
          if (accessibleStaticMember(usageContext, member)) {
            result.addElement(new PhpClassStaticMemberLookupElement(member));
          }
        }
      }
    }
    // Interfaces are scanned only when adding fields; accessibleStaticMember keeps just their
    // constants.
    if (addField) {
      for (String fqn : phpIndex.getAllInterfacesFqns(null)) {
        for (PhpClass phpClass : phpIndex.getInterfacesByFQN(fqn)) {
          for (Field field : phpClass.getOwnFields()) {
            if (accessibleStaticMember(usageContext, field)) {
              result.addElement(new PhpClassStaticMemberLookupElement(field));
            }
          }
        }
      }
    }
  }   

  private static boolean accessibleStaticMember(UsageContext usageContext, PhpClassMember member) {
    // Requires a static modifier and, for fields, a constant, then applies the usual access filter
    // for the usage context.
    return member.getModifier().isStatic() && (!(member instanceof Field) || ((Field)member).isConstant()) && PhpVariantsUtil.shouldAdd(member, usageContext, false);
  }

  @Nullable
  private static String getNamespaceNameForGroupUse(@NotNull PsiElement position) {
    final PhpUseList statementUseList = PhpUseImpl.getUseList(position);
    if (statementUseList != null) {
      final PhpNamespaceReference namespaceReference = statementUseList.getNamespaceReference();
      if (namespaceReference != null) {
        // The group use prefix is returned as a fully qualified name, or null outside a use list
        // or without a prefix.
        return PhpLangUtil.toFQN(namespaceReference.getFullName());
      }
    }
    return null;
  }

  static boolean isForeachKeyOrValue(@NotNull final PsiElement position) {
    // Climbs to the node whose parent is a foreach, without crossing into an enclosing foreach.
    final PsiElement parent = PhpPsiUtil.getParentByCondition(position, true, CHILD_OF_FOREACH, ForeachStatement.INSTANCEOF);
    // The position must be in the foreach header parentheses, not the loop body.
    if (parent != null && isInsideParentheses(parent)) {
      final PsiElement array = ((ForeachStatement)parent.getParent()).getArray();
      // the position must not lie inside the iterated array expression
      PsiElement nestedForeach = PhpPsiUtil.getParentByCondition(position, true, 
                                                                 element -> element == array, ForeachStatement.INSTANCEOF);
      return null == nestedForeach;
    }
    return false;
  }

  static boolean isInsideParentheses(PsiElement parent) {
    // The nearest preceding parenthesis sibling decides it: "(" means the parentheses are still
    // open at this point.
    PsiElement prev = PhpPsiUtil.findPrevSiblingOfAnyType(parent, PhpTokenTypes.chLPAREN, PhpTokenTypes.chRPAREN);
    return PhpPsiUtil.isOfType(prev, PhpTokenTypes.chLPAREN);
  }   

  static boolean isIssetOrUnset(PsiElement position) {
    // Unwraps a bare name, first from its identifier token and then from a constant reference, so
    // a name typed directly inside isset(...) or unset(...) is recognised.
    if (PhpPsiUtil.isOfType(position, PhpTokenTypes.IDENTIFIER)) {
      position = position.getParent();
    }
    if (position instanceof ConstantReference) {
      position = position.getParent();
    }
    return position instanceof PhpIsset || position instanceof PhpUnset;
  }

  static boolean isClosureUse(@NotNull PsiElement position) {
    PhpUseList list = PhpUseImpl.getUseList(position);
    // A use list counts as a closure use only when a function is reached before any statement.
    return PhpPsiUtil.getParentByCondition(list, true, Function.INSTANCEOF, Statement.INSTANCEOF) != null;
  }
}
