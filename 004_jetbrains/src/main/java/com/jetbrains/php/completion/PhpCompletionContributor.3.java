package com.jetbrains.php.completion;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedFunctionArgumentLookupElement;
import com.jetbrains.php.completion.insert.PhpClassInStringLiteralInsertHandler;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgumentsIndex;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.util.PhpStringUtil;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {

  // Walks the scope holder's branches outward from the position, visiting at most 500 elements.
  private static void visitScopeHolderBranches(PsiElement position, @NotNull Processor<PsiElement> processor) {
    PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(position);
    if (scopeHolder != null) {
      // Finds the enclosing element whose grandparent is the scope holder; the radial walk then
      // starts from that level.
      PsiElement parent = PhpPsiUtil.getParentByCondition(position, e -> _lambda$visitScopeHolderBranches$6(scopeHolder, e));
      if (parent != null) {
        final Iterator<PsiElement> iterator = new PhpRadialSiblingIterator(parent);
        // The counter lives in a one-element array so the anonymous visitor can update it, and it
        // is shared across all siblings, so 500 is a cap on the whole walk rather than per branch.
        final int[] count = new int[1];

        while (iterator.hasNext() && count[0] < 500) {
          iterator.next().accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(PsiElement element) {
              count[0]++;
              // When the processor returns false, only this element's children are skipped and the
              // walk goes on with the other elements.
              if (processor.process(element)) {
                if (count[0] >= 500)
                  stopWalking();
                else
                  super.visitElement(element);
              }
            }
          });
        }
      }
    }
  }

  @NotNull
  private static UsageContext getContext(@NotNull CompletionParameters parameters) {
    PhpClass phpClass = PhpPsiUtil.getParentByCondition(parameters.getPosition(), PhpClass.INSTANCEOF);
    UsageContext usageContext = new UsageContext(PhpModifier.State.STATIC);
    fillContextByPosition(usageContext, parameters.getPosition(), phpClass);
    return usageContext;
  }

  private static void addExpectedValues(@NotNull CompletionResultSet result, PsiElement parentElement,
                                        Stream<PhpExpectedFunctionArgument> arguments) {
    // distinct() drops duplicate lookup elements that come from repeated index entries.
    arguments.filter(argument -> PhpExpectedFunctionArgumentLookupElement.accept(argument, parentElement))
      .map(argument -> PhpExpectedFunctionArgumentLookupElement.create(parentElement.getProject(), parentElement, argument))
      .distinct()
      .forEach(result::addElement);
  }

  @NotNull
  static String getCompletionActionShortcut() {
    return getActionShortcut("CodeCompletion");
  }

  /**
   * An element without a parent never matches, so the search cannot stop at a file root.
   */
  private static boolean _lambda$visitScopeHolderBranches$6(PhpScopeHolder scopeHolder, PsiElement e) {
    final PsiElement elementParent = e.getParent();
    return elementParent != null && elementParent.getParent() == scopeHolder;
  }

  private static boolean _lambda$isForeachKeyOrValue$5(PsiElement array, PsiElement element) {
    return element == array;
  }

  private static boolean _lambda$static$0(PsiElement element) {
    return element.getParent() instanceof ForeachStatement;
  }

  private static class PhpStringLiteralClassesCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {

      // Class and namespace names in string literals are offered only in extended completion.
      if (parameters.isExtendedCompletion()) {
        PsiElement position = parameters.getPosition().getOriginalElement();

        PsiElement parent = position.getParent();
        // Heredoc bodies are left out.
        if (PhpPsiUtil.isOfType(parent, PhpElementTypes.HEREDOC)) {
          return;
        }

        String prefix = result.getPrefixMatcher().getPrefix();
        // The matcher prefix can lack the leading backslash the literal has, e.g. text "\App\Us"
        // with prefix "App\Us"; it is put back so matching and the namespace spelling use
        // "\App\Us".
        if (position.getText().startsWith("\\") &&
            !prefix.startsWith("\\")) {
          result = result.withPrefixMatcher("\\" + prefix);
        }

        PrefixMatcher prefixMatcher = result.getPrefixMatcher();
        boolean singleLiteral = PhpPsiUtil.isOfType(parent, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE);
        // In double-quoted strings a separator is written "\\", so the prefix is unescaped before
        // splitting, e.g. "App\\Us" becomes "App\Us" with namespace "\App\".
        String prefixWithoutEscaping = PhpStringUtil.unescapeText(prefixMatcher.getPrefix(), singleLiteral);
        String namespace = PhpLangUtil.toFQN(PhpLangUtil.getParentQualifiedName(prefixWithoutEscaping));
        // A trailing separator is needed for child-namespace lookup and for prefix checks.
        if (!namespace.endsWith("\\")) namespace += "\\";

        PhpIndex phpIndex = PhpIndex.getInstance(position.getProject());

        addMatchedSubNamespaces(prefixMatcher, namespace, result, phpIndex);
        addMatchedPhpClasses(prefixMatcher, namespace, result, phpIndex, PhpLangUtil.toShortName(prefixWithoutEscaping));
      }
    }

    private static void addMatchedSubNamespaces(@NotNull PrefixMatcher prefixMatcher,
                                                @NotNull String namespace,
                                                @NotNull CompletionResultSet result,
                                                @NotNull PhpIndex phpIndex) {
      Collection<String> phpNamespaces = PhpCompletionUtil.getAllChildNamespaceNames(phpIndex, namespace);
      for (String i : phpNamespaces) {
        i = PhpLangUtil.toFQN(i);
        // Helper namespaces under \___PHPSTORM_HELPERS are never offered.
        if (i.startsWith("\\___PHPSTORM_HELPERS")) continue;

        Collection<PhpNamespace> phpNamespacesByName = phpIndex.getNamespacesByName(i);
        for (PhpNamespace phpNamespace : phpNamespacesByName) {
          PhpLookupElement element = new PhpLookupElement(phpNamespace);
          element.handler = PhpClassInStringLiteralInsertHandler.getInstance();
          // The lookup string follows the typed form of the prefix: with or without a leading
          // backslash, and with single or doubled separators.
          element.lookupString = adjustNamespaceToPrefix(phpNamespace.getFQN(), prefixMatcher.getPrefix());
          result.addElement(element);
        }
      }
    }

    private static void addMatchedPhpClasses(@NotNull PrefixMatcher prefixMatcher,
                                             @NotNull String namespace,
                                             @NotNull CompletionResultSet result,
                                             @NotNull PhpIndex phpIndex, @NotNull String classPrefix) {
      boolean globalNamespace = PhpLangUtil.isGlobalNamespaceFQN(namespace);
      // Classes are matched by short name only; the namespace is checked by the predicate.
      PrefixMatcher matcher = prefixMatcher.cloneWithPrefix(classPrefix);

      Predicate<PhpClass> predicate = aClass -> {
        if (globalNamespace || PhpCompletionUtil.hasNamespace(namespace, false, aClass)) {
          return !aClass.getFQN().startsWith("\\___PHPSTORM_HELPERS");
        }

        return false;
      };

      Consumer<PhpClass> adder = aClass -> {
        PhpLookupElement element = new PhpLookupElement(aClass);
        element.handler = PhpClassInStringLiteralInsertHandler.getInstance();

        // In the global namespace the element keeps its default lookup string.
        if (!globalNamespace) {
          element.lookupString = adjustNamespaceToPrefix(namespace, prefixMatcher.getPrefix()) + aClass.getName();
        }
        result.addElement(element);
      };

      PhpCompletionUtil.addClasses(phpIndex, matcher, predicate, adder);
      PhpCompletionUtil.addInterfaces(phpIndex, predicate, adder, null);
      PhpCompletionUtil.addTraits(phpIndex, predicate, adder);
    }

    @NotNull
    private static String adjustNamespaceToPrefix(@NotNull String namespace, @NotNull String prefix) {
      namespace = prefix.startsWith("\\") ? namespace : PhpLangUtil.toPresentableFQN(namespace);
      namespace += "\\";
      // If the prefix uses doubled separators, the namespace is written the same way, e.g. prefix
      // "App\\Mo" turns "\App" into "App\\".
      if (prefix.contains("\\\\")) {
        namespace = StringUtil.replace(namespace, "\\", "\\\\");
      }

      return namespace;
    }
  }

  private static class PhpClassNameByFileNameCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition().getOriginalElement();
      // Right after class, interface or trait, the file name is offered as the type name, e.g.
      // "UserRepository.php" gives "UserRepository" if it is a valid class name.
      PsiElement sibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(position, true);
      if (PhpPsiUtil.isOfType(sibling, PhpTokenTypes.kwCLASS, PhpTokenTypes.kwINTERFACE, PhpTokenTypes.kwTRAIT)) {
        PsiFile file = position.getContainingFile();
        String name = PhpNameUtil.getNameWithoutExtension(file.getName());
        if (PhpNameUtil.isValidClassName(name)) {
          result.addElement(LookupElementBuilder.create(name));
        }
      }
    }
  }

  private static class PhpExpectedFunctionArgumentsCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition().getOriginalElement();

      PsiElement parameter = getParameter(position);
      // The search stops at a statement, so a call that only encloses the statement's list is
      // never used.
      ParameterList parameterList = PhpPsiUtil.getParentByCondition(parameter, true, ParameterList.INSTANCEOF, Statement.INSTANCEOF);
      if (parameterList == null) {
        return;
      }

      int argumentIndex = PhpWorkaroundUtil.getArgumentIndex(position, parameterList);
      // A negative index means the caret is not in an argument slot.
      if (argumentIndex >= 0) {
        Function function = getFunction(position);
        if (function != null) {
          // Inside a bit expression such as A | B, expected values are filtered as flags.
          boolean bitExpression = PhpPsiUtil.isOfType(parameter.getParent(), PhpElementTypes.BIT_EXPRESSION);
          List<PhpExpectedFunctionArgument> arguments =
            ContainerUtil.filter(getExpectedFunctionArguments(position.getProject(), function, PhpExpectedFunctionArgumentsIndex.KEY),
                                 argument -> _lambda$addCompletions$0(argumentIndex, bitExpression, argument));
          addExpectedValues(result, parameter, arguments.stream());

          // Argument set names are collected so that calls to other functions using the same sets
          // can also be offered.
          Set<String> argumentsSet = arguments.stream().map(PhpExpectedFunctionArgument::getArgumentSet).collect(Collectors.toSet());
          if (!argumentsSet.isEmpty()) {
            fillExpectedFunctionCallsWithArgumentsSet(parameter.getProject(), parameters, result, argumentsSet);
          }
        }
      }
    }

    @Nullable
    private static PsiElement getParameter(PsiElement position) {
      // The position itself is checked first, then its parent; null means neither can hold an
      // expected argument.
      if (PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT.value(position)) {
        return position;
      }

      PsiElement parent = position.getParent();
      if (PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT.value(parent)) {
        return parent;
      }

      return null;
    }
  }
}
