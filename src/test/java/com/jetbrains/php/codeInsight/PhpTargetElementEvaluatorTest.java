/*
 * Checks the registered target element evaluator on small PSI trees built with fake helpers. A
 * string literal passed as the second argument to class_alias stands for a class alias element,
 * whose names come from the two strings' contents. A string argument to another function gives no
 * named element.
 */
package com.jetbrains.php.codeInsight;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassAliasImpl;

import java.util.Map;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.*;

public class PhpTargetElementEvaluatorTest {
  /**
   * A single-quoted literal: its text is the contents in quotes, and its node reports the
   * single-quote string token type.
   */
  private static StringLiteralExpression string(String contents) {
    return leaf(StringLiteralExpression.class, "'" + contents + "'", "getContents", contents,
                "getNode", fake(ASTNode.class, Map.of("getElementType", PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE)));
  }

  /** A call of the function with the arguments, in a file of its own. */
  private static void call(String function, PsiElement... arguments) {
    // The arguments are both the call's parameters and its children, and the call sits under a
    // file node, so each string has a call and a file above it.
    node(PhpFile.class, values(), node(FunctionReference.class, values("getName", function, "getParameters", arguments), arguments));
  }

  @Test
  public void aStringOfAClassAliasCallStandsForTheAlias() {
    StringLiteralExpression alias = string("Legacy");
    // The first argument's contents hold doubled backslashes, as written in single-quoted PHP. The
    // original name reads back with single ones, and the alias gains a leading backslash.
    call("class_alias", string("\\\\Lib\\\\Mailer"), alias);
    StringLiteralExpression hello = string("hello");
    call("strtoupper", hello);

    PhpTargetElementEvaluator evaluator =
      ExtensionPointName.<Object>create("com.intellij.targetElementEvaluator").findExtension(PhpTargetElementEvaluator.class);
    PhpClassAliasImpl element = (PhpClassAliasImpl)evaluator.getNamedElement(alias);
    assertEquals("\\Legacy", element.getFQN());
    assertEquals("\\Lib\\Mailer", element.getOriginalFQN());
    // strtoupper is not class_alias, so its string argument names nothing.
    assertNull(evaluator.getNamedElement(hello));
  }
}
