/*
 * Splits a sprintf call whose first argument is a string literal into ordered parts, and builds
 * such a call back from parts. Reading a call: the format string's conversion specifications are
 * parsed, ordered by position, and the text between them is interleaved with the arguments they
 * name. Building a call: literal parts are joined into one format string with a placeholder for
 * every other part, and that string goes first in the argument list. A call qualifies only if it
 * resolves to the global sprintf and has a literal first argument.
 */
package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.highlighting.PhpConversionSpecificationParser;
import com.jetbrains.php.codeInsight.highlighting.PhpConversionSpecificationParser.ConversionSpecification;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.intentions.PhpReplaceQuotesIntention;
import com.jetbrains.php.lang.intentions.stringDoc.PhpHeredocToStringIntention;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see sprintf()
 */
public class PhpSprintfStringRepresentationConverter implements PhpStringRepresentationConverter<FunctionReference> {

  public static final PhpSprintfStringRepresentationConverter INSTANCE = new PhpSprintfStringRepresentationConverter();
  private static final String SPRINTF_FQN = "\\sprintf";

  @NotNull
  @Override
  public List<PhpStringPartDescriptor> getStringParts(@NotNull FunctionReference reference) {
    // The cast assumes isAvailable already passed, so there is at least one argument and argument
    // 0 is a string literal.
    PsiElement[] parameters = reference.getParameters();
    StringLiteralExpression string = (StringLiteralExpression)parameters[0];
    List<ConversionSpecification> specifications = getSpecifications(string, parameters);
    return getStringParts(reference.getProject(), parameters, string.getContents(), string.isSingleQuote(), specifications);
  }

  /**
   * A specification's order indexes the argument array directly, with index 0 being the format
   * string, so keeping order < parameters.length drops specifications that name a missing
   * argument. The parser is told whether the text is single-quoted or a nowdoc. Its map values are
   * re-sorted by start offset so the text can be walked left to right.
   */
  @NotNull
  private static List<ConversionSpecification> getSpecifications(StringLiteralExpression formatString, PsiElement[] parameters) {
    String contents = formatString.getContents();
    return PhpConversionSpecificationParser.parseConversionSpecifications(contents,
                                         formatString.isSingleQuote() || PhpHeredocToStringIntention.isNowdoc(formatString)).values()
      .stream()
      .filter(e -> e.getOrder() < parameters.length)
      .sorted(Comparator.comparingInt(e -> e.getRangeInElement().getStartOffset()))
      .collect(Collectors.toList());
  }

  /**
   * For contents "a %s b" with one specification over offsets 2 to 4 and order 1, the result is
   * the text "a ", then parameters[1], then " b". The text of a dropped specification stays inside
   * the neighbouring literal piece, and empty contents with no specifications give an empty list.
   */
  @NotNull
  private static List<PhpStringPartDescriptor> getStringParts(Project project,
                                                              PsiElement[] parameters,
                                                              String contents,
                                                              boolean singleQuote,
                                                              List<ConversionSpecification> specifications) {
    List<PhpStringPartDescriptor> elements = ContainerUtil.newSmartList();
    int lastOffset = 0;
    for (ConversionSpecification specification : specifications) {
      TextRange element = specification.getRangeInElement();
      // Skips the empty piece when two specifications are adjacent or one starts at offset 0.
      if (element.getStartOffset() > lastOffset) {
        String substring = contents.substring(lastOffset, element.getStartOffset());
        // Text pieces are passed as a supplier that builds a literal in the original quote style.
        elements.add(new PhpLazyStringPartDescriptor(() -> PhpPsiElementFactory.createStringLiteralExpression(project, substring, singleQuote),
                                                     StringLiteralExpression.class, PhpElementTypes.STRING));
      }
      elements.add(new PhpStringPartDescriptorImpl(parameters[specification.getOrder()]));
      lastOffset = specification.getRangeInElement().getEndOffset();
    }
    if (lastOffset < contents.length()) {
      String substring = contents.substring(lastOffset);
      elements.add(new PhpLazyStringPartDescriptor(() -> PhpPsiElementFactory.createStringLiteralExpression(project, substring, singleQuote),
                                                   StringLiteralExpression.class, PhpElementTypes.STRING));
    }
    return elements;
  }

  @Override
  public boolean isAvailable(@NotNull FunctionReference reference) {
    if (!isSprintfWithStringLiteralAsFirstArgument(reference)) {
      return false;
    }
    PsiElement[] parameters = reference.getParameters();
    // Specifications naming a missing argument were filtered out already, so they do not block the
    // intention.
    return getSpecifications((StringLiteralExpression)parameters[0], parameters).stream().allMatch(ConversionSpecification::simple);
  }

  @NotNull
  @Override
  public FunctionReference createExpression(@NotNull Project project, @NotNull List<PsiElement> parts) {
    List<PsiElement> arguments = getArguments(project, parts);
    String argumentsText = StreamEx.of(arguments).map(PsiElement::getText).joining(",");
    return PhpPsiElementFactory.createFunctionReference(project, "sprintf(" + argumentsText + ")");
  }

  /**
   * Single-quoted 'Hello ', $name and '!' give the literal 'Hello %s!' followed by $name when
   * $name is typed neither int nor double.
   */
  private static List<PsiElement> getArguments(@NotNull Project project, @NotNull List<PsiElement> parts) {
    List<PsiElement> restArguments = ContainerUtil.newSmartList();
    StringBuilder formatStringSb = new StringBuilder();
    boolean useSingleQuote = PhpInterpolationStringRepresentationConverter.allLiteralsAreSingleQuoted(parts);
    for (PsiElement part : parts) {
      if (part instanceof StringLiteralExpression) {
        // When the result is double-quoted, single-quoted pieces are re-quoted first so their
        // contents read correctly inside double quotes.
        if (!useSingleQuote && ((StringLiteralExpression)part).isSingleQuote()) {
          formatStringSb.append(PhpReplaceQuotesIntention.createLiteralWithChangedQuotes((StringLiteralExpression)part).getContents());
        }
        else {
          formatStringSb.append(((StringLiteralExpression)part).getContents());
        }
      }
      else {
        restArguments.add(part);
        formatStringSb.append(getConversionSpecificationPlaceholder(part));
      }
    }
    StringLiteralExpression formatString = PhpPsiElementFactory.createStringLiteralExpression(project, formatStringSb.toString(), useSingleQuote);
    return ContainerUtil.prepend(restArguments, formatString);
  }

  /**
   * Returns %f for a double or %d for an int, whichever the type set yields first, so int|string
   * gives %d; any other or untyped part gets %s.
   */
  private static String getConversionSpecificationPlaceholder(PsiElement part) {
    if (part instanceof PhpTypedElement) {
      PhpType type = ((PhpTypedElement)part).getType();
      for (String typeString : type.getTypes()) {
        if (StringUtil.equals(typeString, "\\double")) {
          return "%f";
        }
        else if (StringUtil.equals(typeString, "\\int")) {
          return "%d";
        }
      }
    }
    return "%s";
  }

  /**
   * Climbs through each enclosing call: for sprintf('%s', foo($x)) with the caret in $x, foo is
   * found first and rejected, and the search resumes from its parent to reach sprintf. Returns
   * null when no ancestor qualifies.
   */
  @Nullable
  @Override
  public FunctionReference getTargetElement(@NotNull PsiElement element) {
    FunctionReference functionReference;
    while (element != null) {
      functionReference = PhpPsiUtil.getParentByCondition(element, false, FunctionReference.INSTANCEOF);
      if (isSprintfWithStringLiteralAsFirstArgument(functionReference)) {
        return functionReference;
      }
      element = functionReference != null ? functionReference.getParent() : null;
    }
    return null;
  }

  private static boolean isSprintfWithStringLiteralAsFirstArgument(@Nullable FunctionReference reference) {
    if (reference == null) {
      return false;
    }
    // These syntax checks run before resolve, so calls without a literal first argument are
    // rejected without resolving.
    PsiElement[] parameters = reference.getParameters();
    if (parameters.length < 1 || !(parameters[0] instanceof StringLiteralExpression)) {
      return false;
    }
    PsiElement resolve = reference.resolve();
    Function function = ObjectUtils.tryCast(resolve, Function.class);
    return function != null && PhpLangUtil.equalsClassNames(function.getFQN(), SPRINTF_FQN);
  }
}
