/*
 * Checks the parser of printf-style conversion specifications, which groups them by argument order
 * and gives each its range in the text. A flag says whether the text is single-quoted. With the
 * flag set, n$ is read as a position, while with it clear, or when the number overflows an int,
 * the digits are read as width. Unmarked specifications are numbered from 1 on their own, apart
 * from positional ones.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.codeInsight.highlighting.PhpConversionSpecificationParser.ConversionSpecification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhpConversionSpecificationParserTest {
  private static ConversionSpecification single(MultiMap<Integer, ConversionSpecification> specifications, int order) {
    // Copies the collection so it can be counted and indexed, then requires exactly one
    // specification under the order.
    List<ConversionSpecification> list = new ArrayList<>(specifications.get(order));
    assertEquals(1, list.size());
    return list.get(0);
  }

  @Test
  public void unmarkedAndPositionalSpecificationsInSingleQuotedText() {
    MultiMap<Integer, ConversionSpecification> result =
      PhpConversionSpecificationParser.parseConversionSpecifications("%s and %2$d", true);
    assertEquals(2, result.keySet().size());
    ConversionSpecification first = single(result, 1);
    // %s covers offsets 0 to 2.
    assertEquals(TextRange.create(0, 2), first.getRangeInElement());
    assertEquals(1, first.getOrder());
    assertTrue(first.simple());
    ConversionSpecification second = single(result, 2);
    // %2$d starts at 7, after "%s and ", and its four characters end at 11.
    assertEquals(TextRange.create(7, 11), second.getRangeInElement());
    assertEquals(2, second.getOrder());
  }

  @Test
  public void escapedPercentIsSkipped() {
    MultiMap<Integer, ConversionSpecification> result =
      PhpConversionSpecificationParser.parseConversionSpecifications("100%% of %d", true);
    assertEquals(1, result.keySet().size());
    // %% is skipped as an escaped percent, so %d at 9 to 11 is the only specification and gets
    // order 1.
    assertEquals(TextRange.create(9, 11), single(result, 1).getRangeInElement());
  }

  @Test
  public void positionIsReadAsWidthOutsideSingleQuotes() {
    MultiMap<Integer, ConversionSpecification> result =
      PhpConversionSpecificationParser.parseConversionSpecifications("%2$d", false);
    ConversionSpecification specification = single(result, 1);
    // Outside single quotes the specification covers only "%2" (0 to 2), is not simple, and still
    // takes order 1.
    assertEquals(TextRange.create(0, 2), specification.getRangeInElement());
    assertFalse(specification.simple());
  }

  @Test
  public void positionTooLargeForAnIntIsReadAsWidth() {
    MultiMap<Integer, ConversionSpecification> result =
      PhpConversionSpecificationParser.parseConversionSpecifications("%99999999999$s", true);
    ConversionSpecification specification = single(result, 1);
    // Eleven nines overflow an int, so they are read as width. The range covers "%" plus the
    // digits, 0 to 12, stopping before "$s", and order 1 is used.
    assertEquals(TextRange.create(0, 12), specification.getRangeInElement());
    assertFalse(specification.simple());
  }

  @Test
  public void repeatedPositionCollectsUnderOneKey() {
    MultiMap<Integer, ConversionSpecification> result =
      PhpConversionSpecificationParser.parseConversionSpecifications("%1$s %s %s", true);
    // %1$s names order 1, and the unmarked specifications still count from 1 on their own, so the
    // first %s also gets order 1 and the second gets order 2.
    assertEquals(2, result.get(1).size());
    assertEquals(1, result.get(2).size());
  }
}
