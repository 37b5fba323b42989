package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedFunctionArgumentLookupElement;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedFunctionCallArgumentLookupElement;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedInstanceMethodCallArgumentLookupElement;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedStaticMethodCallArgumentLookupElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedReturnValuesIndex;

import gnu.trove.THashMap;
import gnu.trove.THashSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {

  private static class PhpExpectedFunctionArgumentsCompletionProvider extends CompletionProvider<CompletionParameters> {

    /**
     * Offers calls to functions and methods whose expected return values belong to one of the
     * given argument sets. Instance methods are offered once for each local variable of their
     * class type.
     */
    private static void fillExpectedFunctionCallsWithArgumentsSet(@NotNull Project project, @NotNull CompletionParameters parameters,
                                                                  @NotNull CompletionResultSet result, @NotNull Set<String> argumentsSet) {
      Collection<Function> functions = collectionFunctionsWithMatchingExpectedReturnSet(project, argumentsSet);
      Map<String, Collection<PhpLookupElement>> localsWithType = collectLocalElementsByType(parameters.getPosition());
      UsageContext usageContext = PhpCompletionContributor.getContext(parameters);
      result = PhpCompletionContributor.patchResultIfNeeded(result);
      for (Function function : functions) {
        if (function instanceof Method) {
          // Accessible static methods become static calls. Non-static methods need a local of the
          // class type, and inaccessible static methods are dropped.
          if (accessibleStaticMember(usageContext, (Method)function)) {
            result.addElement(new PhpExpectedStaticMethodCallArgumentLookupElement((PhpClassMember)function));
          }
          else if (!((Method)function).isStatic()) {
            PhpClass containingClass = ((Method)function).getContainingClass();
            // Receivers are matched by the exact FQN of the containing class, so a variable typed
            // as a subclass is not offered here.
            Collection<PhpLookupElement> elements = containingClass == null ? null : localsWithType.get(containingClass.getFQN());
            if (elements == null) continue;
            for (PhpLookupElement element : elements) {
              String lookupString = element.getLookupString();
              // The variable named this is never offered as a receiver.
              if (StringUtil.equals("this", lookupString)) {
                continue;
              }
              result.addElement(new PhpExpectedInstanceMethodCallArgumentLookupElement((Method)function, lookupString));
            }
          }
        }
        else {
          result.addElement(new PhpExpectedFunctionCallArgumentLookupElement(function));
        }
      }
    }

    private static Map<String, Collection<PhpLookupElement>> collectLocalElementsByType(PsiElement position) {
      Map<String, Collection<PhpLookupElement>> result = new THashMap<>();
      for (LookupElement variant : VariableImpl.getVariableVariants(position, true)) {
        if (variant instanceof PhpLookupElement) {
          PhpType type = ((PhpLookupElement)variant).getPhpType();
          if (type == null) {
            continue;
          }
          for (String fqn : type.getTypes()) {
            // Only fully qualified type strings are kept, because lookups at line 76 are keyed by
            // class FQN.
            if (!PhpLangUtil.isFqn(fqn)) {
              continue;
            }
            // A variable with a union type is filed under each of its FQNs. The set keeps one
            // entry per variable per type.
            result.computeIfAbsent(fqn, k -> new THashSet<>()).add(((PhpLookupElement)variant));
          }
        }
      }
      return result;
    }

    @NotNull
    private static Collection<Function> collectionFunctionsWithMatchingExpectedReturnSet(Project project, Set<String> argumentsSet) {
      Collection<Function> functionsWithMatchingExpectedReturnArguments = new THashSet<>();
      PhpIndex index = PhpIndex.getInstance(project);
      for (String fqn : collectFunctionsFqnsWithMatchingExpectedReturnsSet(project, argumentsSet)) {
        // Keys holding a dot past the first character name a method as "ClassFqn.method".
        // Splitting with limit 2 keeps everything after the first dot as the method name, and a
        // leading dot falls through to the function lookup.
        if (fqn.indexOf('.') > 0) {
          String[] classFqnAndMethodName = fqn.split("\\.", 2);
          if (classFqnAndMethodName.length == 2) {
            // Every class sharing that FQN is searched, and only for its own method of that name,
            // so inherited methods are not found under a subclass key.
            StreamEx.of(index.getClassesByFQN(classFqnAndMethodName[0]))
              .map(aClass -> aClass.findOwnMethodByName(classFqnAndMethodName[1]))
              .nonNull()
              .forEach(functionsWithMatchingExpectedReturnArguments::add);
          }
        }
        else {
          functionsWithMatchingExpectedReturnArguments.addAll(index.getFunctionsByFQN(fqn));
        }
      }
      return functionsWithMatchingExpectedReturnArguments;
    }

    @NotNull
    private static Collection<String> collectFunctionsFqnsWithMatchingExpectedReturnsSet(Project project, Set<String> expectedArgumentsSet) {
      // collect FQNs of functions whose expected return values belong to one of the given argument sets
      Collection<String> functionsFqnsWithMatchingExpectedReturnArgumentsSet = new THashSet<>();
      FileBasedIndex index = FileBasedIndex.getInstance();
      Processor<String> processor = expectedFunctionFqn -> {
        boolean functionHasOneOfExpectedReturnArgumentsSet = StreamEx.of(index.getValues(PhpExpectedReturnValuesIndex.KEY,
                                                                                         expectedFunctionFqn,
                                                                                         GlobalSearchScope.allScope(project)))
          .flatMap(Collection::stream)
          .findAny(argument -> expectedArgumentsSet.contains(StringUtil.notNullize(argument.getArgumentSet())))
          .isPresent();
        if (functionHasOneOfExpectedReturnArgumentsSet) {
          functionsFqnsWithMatchingExpectedReturnArgumentsSet.add(expectedFunctionFqn);
        }
        // Always returning true keeps the scan going over all keys.
        return true;
      };
      // This visits every key in the index, so the cost grows with the whole project rather than
      // with the requested sets.
      index.processAllKeys(PhpExpectedReturnValuesIndex.KEY, processor, project);
      return functionsFqnsWithMatchingExpectedReturnArgumentsSet;
    }

    @Nullable
    private static Function getFunction(PsiElement position) {
      // The search excludes the position itself and stops at the enclosing statement. A call is
      // preferred over a new expression.
      FunctionReference functionReference = PhpPsiUtil.getParentByCondition(position, true, FunctionReference.INSTANCEOF, Statement.INSTANCEOF);
      if (functionReference != null) {
        return getFunction(functionReference);
      }

      NewExpression newExpression = PhpPsiUtil.getParentByCondition(position, true, NewExpression.INSTANCEOF, Statement.INSTANCEOF);
      if (newExpression != null) {
        ClassReference classReference = newExpression.getClassReference();
        if (classReference != null) {
          return getFunction(classReference);
        }
      }

      return null;
    }

    @Nullable
    private static Function getFunction(PhpReference reference) {
      // Returns the first resolved Function among several candidates, or null when none resolves
      // to a Function.
      return StreamEx.of(reference.multiResolve(false))
        .map(ResolveResult::getElement)
        .select(Function.class)
        .findFirst()
        .orElse(null);
    }

    @NotNull
    private static List<PhpExpectedFunctionArgument> getExpectedFunctionArguments(@NotNull Project project,
                                                                                  @NotNull Function function,
                                                                                  ID<String, Collection<PhpExpectedFunctionArgument>> key) {
      FileBasedIndex index = FileBasedIndex.getInstance();
      GlobalSearchScope scope = GlobalSearchScope.allScope(project);
      Ref<List<PhpExpectedFunctionArgument>> result = new Ref<>(ContainerUtil.emptyList());
      // Values for the function's own FQN win. Super members are consulted only when that lookup
      // is empty.
      result.set(ContainerUtil.flatten(index.getValues(key, function.getFQN(), scope)));
      if (result.get().isEmpty() && function instanceof PhpClassMember) {
        // The walk stops at the first super member with any indexed values, so the nearest
        // declaration in the hierarchy takes precedence. Ref lets the lambda publish the result.
        PhpClassHierarchyUtils.processSuperMembers(((PhpClassMember)function), (classMember, subClass, baseClass) -> {
          List<Collection<PhpExpectedFunctionArgument>> values = index.getValues(key, classMember.getFQN(), scope);
          if (values.isEmpty()) return true;

          result.set(ContainerUtil.flatten(values));
          return false;
        });
      }
      List<PhpExpectedFunctionArgument> list = result.get();
      return list;
    }
  }

  private static class PhpExpectedReturnValuesCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition().getOriginalElement();
      // Only the nearest binary expression inside the current statement is considered.
      BinaryExpression binaryExpression = PhpPsiUtil.getParentByCondition(position, true, BinaryExpression.class::isInstance, Statement.INSTANCEOF);
      if (binaryExpression == null) {
        return;
      }

      // In a bit expression only flag values are offered. Elsewhere only non-flag values are
      // offered, as filtered at line 270.
      boolean bitExpression = PhpPsiUtil.isOfType(binaryExpression, PhpElementTypes.BIT_EXPRESSION);
      PsiElement oppositeOperand = getOppositeOperand(position, binaryExpression);

      addExpectedValuesForElement(oppositeOperand, position, result, bitExpression);
    }

    @Nullable
    private static PsiElement getOppositeOperand(PsiElement position, BinaryExpression binaryExpression) {
      // Nested binary expressions are flattened regardless of operator. For example, "a == b &&
      // f() == X" yields a, b, f() and X, which are then searched left to right.
      Collection<PsiElement> operands = unwrapOperands(binaryExpression);
      return StreamEx.of(operands)
        .filter(a -> !PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT.value(a))
        .findFirst(e -> !PsiTreeUtil.isAncestor(e, position, false))
        .orElse(null);
    }

    @NotNull
    private static Collection<PsiElement> unwrapOperands(@NotNull BinaryExpression expression) {
      List<PsiElement> result = ContainerUtil.newSmartList();

      PsiElement left = expression.getLeftOperand();
      if (left instanceof BinaryExpression) {
        result.addAll(unwrapOperands(((BinaryExpression)left)));
      }
      else {
        // Missing operands in incomplete code are left out rather than stored as null.
        ContainerUtil.addIfNotNull(result, left);
      }

      PsiElement right = expression.getRightOperand();
      if (right instanceof BinaryExpression) {
        result.addAll(unwrapOperands(((BinaryExpression)right)));
      }
      else {
        ContainerUtil.addIfNotNull(result, right);
      }

      return result;
    }

    private static void addExpectedValuesForElement(@Nullable PsiElement element, PsiElement position, @NotNull CompletionResultSet result, boolean bitExpression) {
      if (element == null) {
        return;
      }

      // The caret element itself may qualify. The search does not leave the enclosing parameter
      // list.
      PsiElement parameter = PhpPsiUtil.getParentByCondition(position, false, PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT, ParameterList.INSTANCEOF);
      if (parameter == null) {
        return;
      }

      // Only a call as the opposite operand yields values, so variables or constants produce
      // nothing.
      FunctionReference functionReference = ObjectUtils.tryCast(element, FunctionReference.class);
      if (functionReference == null) {
        return;
      }

      Function function = PhpExpectedFunctionArgumentsCompletionProvider.getFunction(functionReference);
      if (function == null) {
        return;
      }

      List<PhpExpectedFunctionArgument> arguments = PhpExpectedFunctionArgumentsCompletionProvider.getExpectedFunctionArguments(functionReference.getProject(), function, PhpExpectedReturnValuesIndex.KEY);
      addExpectedValues(result, parameter, arguments.stream().filter(e -> e.isFlag() == bitExpression));
    }
  }

  private static class PhpExpectedReturnValuesInCaseStatementCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition().getOriginalElement();
      // Unlike the binary case, the switch is found without a statement boundary.
      PhpSwitch phpSwitch = PhpPsiUtil.getParentByCondition(position, PhpSwitch.INSTANCEOF);
      if (phpSwitch == null) {
        return;
      }

      // Case labels are never bit expressions, so only non-flag values are offered.
      PhpExpectedReturnValuesCompletionProvider.addExpectedValuesForElement(phpSwitch.getArgument(), position, result, false);
    }
  }
}
