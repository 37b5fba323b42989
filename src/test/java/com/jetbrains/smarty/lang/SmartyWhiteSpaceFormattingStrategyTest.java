/*
 * Checks that the Smarty whitespace strategy, found through the whiteSpaceFormattingStrategy
 * extension point, counts a node as whitespace only when it is template HTML text made of blanks.
 */
package com.jetbrains.smarty.lang;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.formatter.WhiteSpaceFormattingStrategyAdapter;
import com.intellij.psi.tree.IElementType;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SmartyWhiteSpaceFormattingStrategyTest {
  /**
   * The fake node supplies only its element type and text, which is all these cases give the
   * strategy.
   */
  private static ASTNode node(IElementType type, String text) {
    return new ASTNode() {
      @Override
      public IElementType getElementType() {
        return type;
      }

      @Override
      public String getText() {
        return text;
      }
    };
  }

  @Test
  public void onlyBlankTemplateTextCountsAsWhitespace() {
    WhiteSpaceFormattingStrategyAdapter strategy = ExtensionPointName.<WhiteSpaceFormattingStrategyAdapter>create("com.intellij.whiteSpaceFormattingStrategy")
      .findExtension(SmartyWhiteSpaceFormattingStrategy.class);
    assertNotNull(strategy);
    // Spaces, a newline and a tab all count as blank.
    assertTrue(strategy.containsWhitespacesOnly(node(SmartyElementTypes.TEMPLATE_HTML_TEXT, " \n\t ")));
    assertFalse(strategy.containsWhitespacesOnly(node(SmartyElementTypes.TEMPLATE_HTML_TEXT, " <b> ")));
    // The same kind of blank text under another element type is rejected, so the element type is
    // checked as well as the text.
    assertFalse(strategy.containsWhitespacesOnly(node(new IElementType("OTHER", null), "   ")));
  }
}
