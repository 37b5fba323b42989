/*
 * Highlights, for a format-string call, the conversion specifications in the format argument
 * together with the argument each one consumes. getTargets reduces the format argument to one or
 * more string literals. computeUsages joins their contents, parses specifications grouped by index
 * and maps each specification back onto the literal pieces it covers. It then picks one index to
 * highlight, either from the caret inside the format string or from the position of the selected
 * argument. The handler keeps the whole argument array so that the chosen index can be turned back
 * into an argument to mark.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.lang.intentions.stringDoc.PhpHeredocToStringIntention;
import com.jetbrains.php.lang.intentions.strings.converters.PhpConcatenationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpInterpolationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringPartDescriptor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import gnu.trove.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

/**
 * Highlights conversion specifications of a format string together with the matching parameters.
 */
public class PhpHighlightFormatStringParametersUsagesHandler
  extends HighlightUsagesHandlerBase<StringLiteralExpression> {
  /**
   * Position of the format-string argument within myParameters.
   */
  private final int myFormatExpressionIndex;
  /**
   * Position of the argument holding the caret; the factory only passes values at or after
   * myFormatExpressionIndex.
   */
  private final int mySelectedParameterIndex;
  /**
   * All call arguments in source order, indexed by the two positions above.
   */
  private final PsiElement[] myParameters;

  PhpHighlightFormatStringParametersUsagesHandler(Editor editor, PsiFile file, int formatExpressionIndex, int selectedParameterIndex, PsiElement[] parameters) {
    super(editor, file);
    myFormatExpressionIndex = formatExpressionIndex;
    mySelectedParameterIndex = selectedParameterIndex;
    myParameters = parameters;
  }

  @Override
  public List<StringLiteralExpression> getTargets() {
    // The format argument must be a plain literal or a concatenation of literals; any other
    // expression yields no targets, and computeUsages then returns at once.
    PsiElement sqlExpressionElement = myParameters[myFormatExpressionIndex];
    if (sqlExpressionElement instanceof StringLiteralExpression) {
      return Collections.singletonList((StringLiteralExpression)sqlExpressionElement);
    }

    if (PhpConcatenationStringRepresentationConverter.isConcatenation(sqlExpressionElement)) {
      BinaryExpression expression = (BinaryExpression)sqlExpressionElement;
      return getLiteralExpressions(expression);
    }
    return Collections.emptyList();
  }

  @NotNull
  public static List<StringLiteralExpression> getLiteralExpressions(BinaryExpression expression) {
    var parts = ContainerUtil.map(
      PhpConcatenationStringRepresentationConverter.INSTANCE.getStringParts(expression),
      PhpStringPartDescriptor::getElement
    );
    List<StringLiteralExpression> expressions = StreamEx.of(parts)
      .select(StringLiteralExpression.class)
      .collect(Collectors.toList());

    // distinct on isSingleQuote keeps at most one literal per quoting style, and limit(2) stops
    // early; a count of 0 or 1 means the quoting is uniform.
    boolean allExpressionHaveSameQuotes = StreamEx.of(expressions)
                                              .distinct(StringLiteralExpression::isSingleQuote)
                                              .limit(2)
                                              .count() <= 1;

    List<StringLiteralExpression> literalExpressions;
    if (expressions.size() == parts.size() && allExpressionHaveSameQuotes) {
      literalExpressions = expressions;
    }
    else {
      literalExpressions = Collections.emptyList();
    }
    return literalExpressions;
  }

  @Override
  protected void selectTargets(List<StringLiteralExpression> targets, Consumer<List<StringLiteralExpression>> selectionConsumer) {
    // All literals form a single target set, so the user is never asked to choose.
    selectionConsumer.consume(targets);
  }

  @Override
  public boolean highlightReferences() {
    return true;
  }

  @Override
  public void computeUsages(List<StringLiteralExpression> targets) {
    var formatExpression = ContainerUtil.getFirstItem(targets);
    if (formatExpression == null) return;

    // The contents of the literals are joined in order to rebuild the whole format string. The
    // first literal's quoting decides the parser flag, which is set for single-quoted and nowdoc
    // strings.
    String contents = PhpInterpolationStringRepresentationConverter.createExpressionContent(targets);
    var specificationsWithIndices = PhpConversionSpecificationParser.parseConversionSpecifications(
      contents, formatExpression.isSingleQuote() || PhpHeredocToStringIntention.isNowdoc(formatExpression));

    var relativeSpecificationRanges = getRelativeSpecificationRanges(specificationsWithIndices, targets);

    int specificationIndex = mySelectedParameterIndex == myFormatExpressionIndex
                             ? resolveConversionIndexFromCaret(relativeSpecificationRanges)
                             : mySelectedParameterIndex - myFormatExpressionIndex;

    // MultiMap.get returns an empty collection for an absent key, so -1 or an index with no
    // specification highlights nothing in the string.
    for (var pair : relativeSpecificationRanges.get(specificationIndex)) {
      myReadUsages.add(getRangeInsideDocument(pair.getContainingExpression(), pair.getRangeInsideExpression()));
    }

    // A negative index stays negative and fails the bounds check below.
    int parameterIndex = specificationIndex >= 0
                         ? myFormatExpressionIndex + specificationIndex
                         : specificationIndex;

    // The argument is marked only if some specification uses this index and the argument exists,
    // so a specification with no matching argument highlights only its text.
    if (!relativeSpecificationRanges.get(specificationIndex).isEmpty() && parameterIndex >= 0 && parameterIndex < myParameters.length) {
      addOccurrence(myParameters[parameterIndex]);
    }
  }

  /**
   * The part of one specification that lies inside a single literal, with offsets relative to that
   * literal's contents; a specification split across concatenated literals yields one instance per
   * literal.
   */
  public static class RelativeRange {
    @NotNull private final StringLiteralExpression containingExpression;
    @NotNull private final TextRange rangeInsideExpression;

    private RelativeRange(@NotNull StringLiteralExpression containingExpression, @NotNull TextRange rangeInsideExpression) {
      this.containingExpression = containingExpression;
      this.rangeInsideExpression = rangeInsideExpression;
    }

    @NotNull
    public StringLiteralExpression getContainingExpression() {
      return containingExpression;
    }

    @NotNull
    public TextRange getRangeInsideExpression() {
      return rangeInsideExpression;
    }
  }


  @NotNull
  public static MultiMap<Integer, RelativeRange> getRelativeSpecificationRanges(MultiMap<Integer, PhpConversionSpecificationParser.ConversionSpecification> specifications,
                                                                                List<StringLiteralExpression> targets) {
    Map<TextRange, StringLiteralExpression> rangesInsideResultingFormatString = getRangesWithExpressionInsideResultingFormatString(targets);

    MultiMap<Integer, RelativeRange> result = new MultiMap<>();
    for (var entry : specifications.entrySet()) {
      for (var specification : entry.getValue()) {
        for (var e : rangesInsideResultingFormatString.entrySet()) {
          var expressionRangeInsideFormatString = e.getKey();
          var specificationRangeInsideFormatString = expressionRangeInsideFormatString.intersection(specification.getRangeInElement());
          if (specificationRangeInsideFormatString != null && !specificationRangeInsideFormatString.isEmpty()) {
            result.putValue(entry.getKey(),
                            new RelativeRange(e.getValue(),
                                              specificationRangeInsideFormatString
                                                .shiftLeft(expressionRangeInsideFormatString.getStartOffset())));
          }
        }
      }
    }
    return result;
  }

  @NotNull
  private static Map<TextRange, StringLiteralExpression> getRangesWithExpressionInsideResultingFormatString(List<StringLiteralExpression> targets) {
    // Lays the literals' contents end to end as half-open spans, which line up with the parser's
    // offsets only while the joined string is those contents back to back. An empty literal gets
    // an empty span that never intersects. Two empty literals at the same offset share a key, so
    // only the last one is kept.
    int lastOffset = 0;
    Map<TextRange, StringLiteralExpression> result = new THashMap<>();
    for (StringLiteralExpression target : targets) {
      int length = target.getContents().length();
      TextRange range = TextRange.create(lastOffset, lastOffset + length);
      result.put(range, target);
      lastOffset = range.getEndOffset();
    }
    return result;
  }

  @NotNull
  private static TextRange getRangeInsideDocument(@NotNull StringLiteralExpression formatExpression, @NotNull TextRange rangeInsideExpression) {
    // Maps a range in the literal's contents through injectedToHost, then shifts it by the
    // literal's text offset and the start of its value range to get the document range that is
    // highlighted.
    return InjectedLanguageManager.getInstance(formatExpression.getProject())
      .injectedToHost(formatExpression, rangeInsideExpression)
      .shiftRight(formatExpression.getTextOffset())
      .shiftRight(formatExpression.getValueRange().getStartOffset());
  }


  /**
   * Finds the literal enclosing the caret and returns the first index with a piece in that literal
   * covering the caret, or -1. If the caret is in no literal, the literal is null and nothing
   * matches. containsOffset includes the end offset, so a caret just after a specification still
   * selects it.
   */
  private int resolveConversionIndexFromCaret(@NotNull MultiMap<Integer, RelativeRange> specificationRelativeRanges) {
    int caretOffset = myEditor.getCaretModel().getOffset();
    StringLiteralExpression selectedLiteralExpression = (StringLiteralExpression)PhpPsiUtil.getParentByCondition(myFile.findElementAt(
      caretOffset), false, StringLiteralExpression.INSTANCEOF);

    return StreamEx.of(specificationRelativeRanges.entrySet())
      .findFirst(entry -> specificationAtCaretOffsetExists(caretOffset, selectedLiteralExpression, entry.getValue()))
      .map(e -> e.getKey())
      .orElse(-1);
  }

  private static boolean specificationAtCaretOffsetExists(int caretOffset,
                                                          StringLiteralExpression formatExpression,
                                                          Collection<RelativeRange> specifications) {
    // Literals are compared by identity, so only pieces of the literal under the caret count.
    return specifications.stream()
      .filter(s -> s.getContainingExpression() == formatExpression)
      .map(s -> getRangeInsideDocument(formatExpression, s.getRangeInsideExpression()))
      .anyMatch(range -> range.containsOffset(caretOffset));
  }
}
