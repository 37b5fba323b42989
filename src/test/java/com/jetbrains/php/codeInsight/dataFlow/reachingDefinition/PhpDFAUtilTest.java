/*
 * Checks the set helpers of the reaching-definition analysis. union adds both inputs into an
 * output set without clearing it. intersect splits the first set into members shared with the
 * second and members missing from it. isAndEmpty is true for two empty collections and false once
 * the second has a member.
 */
package com.jetbrains.php.codeInsight.dataFlow.reachingDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhpDFAUtilTest {
  private static Set<CharSequence> set(String... names) {
    return new HashSet<>(Arrays.asList(names));
  }

  @Test
  public void unionKeepsExistingContents() {
    Set<CharSequence> union = set("w");
    // w was already in the output and stays, and y, which is in both inputs, appears once.
    PhpDFAUtil.union(set("x", "y"), set("y", "z"), union);
    assertEquals(set("w", "x", "y", "z"), union);
  }

  @Test
  public void intersectSplitsFirstSetByMembership() {
    Set<CharSequence> intersection = new HashSet<>();
    Set<CharSequence> aMinusB = new HashSet<>();
    // y is in both sets, x only in the first, and z, only in the second, ends up in neither
    // output.
    PhpDFAUtil.intersect(set("x", "y"), set("y", "z"), intersection, aMinusB);
    assertEquals(set("y"), intersection);
    assertEquals(set("x"), aMinusB);
  }

  @Test
  public void isAndEmpty() {
    assertTrue(PhpDFAUtil.isAndEmpty(Collections.emptySet(), Collections.emptyList()));
    assertFalse(PhpDFAUtil.isAndEmpty(Collections.emptySet(), set("x")));
  }
}
