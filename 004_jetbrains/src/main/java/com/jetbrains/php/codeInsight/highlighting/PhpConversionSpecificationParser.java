/*
 * Scans a printf-style format string and returns each conversion specification, keyed by the
 * argument position it uses. The public method skips ordinary characters and doubled percent
 * signs, and hands each remaining percent to a parser that reads, in order, an optional explicit
 * position, sign, padding character, width, precision and type letter. Specifications without an
 * explicit position are numbered 1, 2, 3 in the order they appear, counted separately from
 * explicit ones. Each result keeps its text range and whether any modifier was present.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpConversionSpecificationParser {
  private PhpConversionSpecificationParser() {
  }

  /**
   * Finds optional padding specifier — commonly used format specification string.
   * The format specifier affects how conversion is made and controls output string's formatting.
   * Also, it extracts argument swapping specifications.
   */
  @NotNull
  public static MultiMap<Integer, ConversionSpecification> parseConversionSpecifications(@NotNull String expression, boolean singleQuote) {
    MultiMap<Integer, ConversionSpecification> result = new MultiMap<>();
    int i = 0;
    // For example, single-quoted "%s %1$s %d" gives key 1 to %s, key 1 to %1$s and key 2 to %d;
    // the MultiMap keeps both entries under key 1.
    int unmarkedOrder = 1;
    while (i < expression.length()) {
      if (!charAtEqualsToAny(expression, i, '%')) {
        i++;
        continue;
      }

      // A doubled percent is a literal percent sign, so both characters are skipped and no
      // specification is recorded.
      boolean escapedPercent = charAtEqualsToAny(expression, i + 1, '%');
      if (escapedPercent) {
        i += 2;
        continue;
      }

      ConversionSpecification specification = parseConversionSpecification(i, expression, singleQuote);
      if (specification.getOrder() >= 0) {
        result.putValue(specification.getOrder(), specification);
      }
      else {
        result.putValue(unmarkedOrder, new ConversionSpecification(specification.getRangeInElement(), unmarkedOrder, specification.simple()));
        unmarkedOrder++;
      }

      // The range always ends at least one past the percent, so the scan always moves forward.
      i = specification.getRangeInElement().getEndOffset();
    }
    return result;
  }

  private static boolean charAtEqualsToAny(@NotNull String string, int index, char... chars) {
    if (index < 0 || index >= string.length()) return false;

    for (char c : chars) {
      if (c == string.charAt(index)) return true;
    }
    return false;
  }

  @NotNull
  private static ConversionSpecification parseConversionSpecification(int index, @NotNull String expression, boolean singleQuote) {
    // -1 marks a specification that has no explicit position.
    int order = -1;
    int start = index++;
    boolean simple = true;
    // Explicit positions are read only when singleQuote is true, and the digits must be followed
    // directly by a dollar sign, as in %2$s.
    if (singleQuote) {
      TextRange argumentOrder = parseUnsignedInt(expression, index);
      if (argumentOrder != null && charAtEqualsToAny(expression, argumentOrder.getEndOffset(), '$')) {
        try {
          order = Integer.parseUnsignedInt(argumentOrder.substring(expression));
          index = argumentOrder.getEndOffset() + 1;
        }
        catch (NumberFormatException ignored) {
          // The position does not fit in an int, so it is not taken as an explicit position.
        }
      }
    }

    if (charAtEqualsToAny(expression, index, '+', '-')) {
      index++;
      simple = false;
    }

    // In single-quoted text the padding quote can appear as backslash-quote, and the padding
    // character after it may itself be a backslash escape. So %\'*5s consumes the backslash, quote
    // and asterisk before the width.
    if (singleQuote && charAtEqualsToAny(expression, index, '\\') && charAtEqualsToAny(expression, index + 1, '\'')) {
      simple = false;
      index += 2;
      boolean escapedChar = charAtEqualsToAny(expression, index, '\\');
      if (escapedChar) index++;
      index++;
    }
    else if (charAtEqualsToAny(expression, index, '\'')) {
      simple = false;
      index += 2;
    }

    TextRange width = parseUnsignedInt(expression, index);
    if (width != null) {
      simple = false;
      index = width.getEndOffset();
    }

    // A dot makes the specification non-simple even with no digits after it. When no digits
    // follow, the dot is not consumed and the range ends just before it.
    if (charAtEqualsToAny(expression, index, '.')) {
      simple = false;
      TextRange precision = parseUnsignedInt(expression, index + 1);
      if (precision != null) {
        index = precision.getEndOffset();
      }
    }

    // A missing or unknown type letter leaves the range ending after the last modifier read.
    if (charAtEqualsToAny(expression, index, TYPE_SPECIFIERS)) {
      index++;
    }

    return new ConversionSpecification(TextRange.create(start, index), order, simple);
  }

  /**
   * Returns the range of the digit run that starts at from, or null when no digit is there.
   */
  @Nullable
  private static TextRange parseUnsignedInt(@NotNull String expression, int from) {
    if (!isDigit(expression, from)) return null;
    int start = from;
    while (isDigit(expression, from)) {
      from++;
    }
    return TextRange.create(start, from);
  }

  private static boolean isDigit(@NotNull String expression, int index) {
    return index >= 0 && index < expression.length() && Character.isDigit(expression.charAt(index));
  }

  public static final char[] TYPE_SPECIFIERS = new char[]{'s', 'd', 'u', 'c', 'o', 'x', 'X', 'b', 'g', 'G', 'e', 'E', 'f', 'F'};


  /**
   * Immutable result: the range within the scanned string, the argument position (-1 only before
   * the caller renumbers it), and whether no modifier was present.
   */
  public static class ConversionSpecification {
    @NotNull
    private final TextRange myRange;
    private final int myOrder;
    private final boolean mySimple;

    private ConversionSpecification(@NotNull TextRange range, int order, boolean simple) {
      myRange = range;
      myOrder = order;
      mySimple = simple;
    }

    @NotNull
    public TextRange getRangeInElement() {
      return myRange;
    }

    public int getOrder() {
      return myOrder;
    }

    public boolean simple() {
      return mySimple;
    }
  }
}
