/*
 * Registers PHP string literals, and chains of them joined by the concatenation operator, as hosts
 * for an injected language through a MultiHostRegistrar. registerStringLiteralInjection hands the
 * element to processStringLiteral. That method unwraps parentheses and concatenations and, for
 * each literal, walks its tokens, registering each literal chunk with a prefix and suffix.
 * Interpolated variables and non-literal operands are replaced by text from substitution
 * extensions, or by SQL_USER_PARAMETER with the unparsable flag set, and InjectionResult carries
 * both flags back up. getLargestStringLiteral climbs from an element to the outermost enclosing
 * expression that still counts as part of a literal.
 */
package com.jetbrains.php.injection;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.ESCAPE_SEQUENCE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.HEREDOC_CONTENTS;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.STRING_LITERAL;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chLDOUBLE_QUOTE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chLSINGLE_QUOTE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chRDOUBLE_QUOTE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chRSINGLE_QUOTE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opCONCAT;
import static com.jetbrains.php.lang.parser.PhpStubElementTypes.VARIABLE;

public class PhpInjectionUtil {
  // placeholder used where a fragment cannot be substituted
  private static final String SQL_USER_PARAMETER = "%name";

  /**
   * An immutable pair of flags: whether any place was registered, and whether some fragment was
   * replaced by the placeholder or left out; EMPTY is the neutral value for append.
   */
  public static class InjectionResult {
    public final static InjectionResult EMPTY = new InjectionResult(false, false);
    private final boolean myInjected;
    private final boolean myContainsUnparsableFragment;

    private InjectionResult(boolean injected, boolean containsUnparsableFragment) {
      myInjected = injected;
      myContainsUnparsableFragment = containsUnparsableFragment;
    }

    public boolean isInjected() {
      return myInjected;
    }

    boolean containsUnparsableFragment() {
      return myContainsUnparsableFragment;
    }

    /**
     * Each flag is ORed, so EMPTY.append(x) has exactly x's flags, and a concatenation counts as
     * injected if either side registered a place.
     */
    public InjectionResult append(@NotNull InjectionResult result) {
      return new InjectionResult(myInjected || result.isInjected(),
                                 myContainsUnparsableFragment || result.containsUnparsableFragment());
    }
  }

  /**
   * The two expression kinds that processStringLiteral registers places for; parenthesized
   * expressions, which it only unwraps, are not listed.
   */
  final static List<Class<? extends PhpExpression>> ELEMENTS_TO_INJECT_IN = Arrays.asList(
    StringLiteralExpression.class,
    BinaryExpression.class);

  private PhpInjectionUtil() {
  }

  /**
   * Returns null for a null context; otherwise returns the last ancestor accepted before the first
   * parent that is not a literal, a concatenation or parentheses around the child just accepted.
   */
  @Nullable
  public static PsiElement getLargestStringLiteral(@Nullable PsiElement context) {
    PsiElement previous = null, current = context;
    // Passing the previous element as context lets a concatenation or parenthesized parent qualify
    // merely because it wraps what was already accepted, even when its other operand is not a
    // literal.
    while (isStringLiteralPart(current, previous)) {
      previous = current;
      current = current.getParent();
    }
    return previous;
  }

  @NotNull
  static InjectionResult registerStringLiteralInjection(@NotNull PsiElement element,
                                                        @NotNull MultiHostRegistrar registrar,
                                                        Language language) {
    InjectionResult result;
    try {
      // The walk starts with an empty prefix and suffix and no unparsable fragment.
      result = processStringLiteral(element, registrar, "", "", false, language);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Throwable t) {
      throw new RuntimeException("@`" + element.getText() + "` " + language, t);
    }
    return result;
  }

  /**
   * With a null context, this is true for a literal, or for parentheses or a concatenation that
   * holds one at any depth; binary expressions with any other operator are false.
   */
  private static boolean isStringLiteralPart(@Nullable PsiElement element, @Nullable PsiElement context) {
    if (element == null) {
      return false;
    }
    if (element == context) {
      return true;
    }
    if (element instanceof StringLiteralExpression) {
      return true;
    }
    else if (element instanceof ParenthesizedExpression) {
      PhpPsiElement contained = ((ParenthesizedExpression)element).getArgument();
      return isStringLiteralPart(contained, context);
    }
    else if (element instanceof BinaryExpression) {
      BinaryExpression expr = (BinaryExpression)element;
      PsiElement left = expr.getLeftOperand();
      PsiElement right = expr.getRightOperand();
      IElementType operation = expr.getOperationType();
      if (operation == opCONCAT) {
        return isStringLiteralPart(left, context) || isStringLiteralPart(right, context);
      }
      return false;
    }
    return false;
  }

  @NotNull
  private static InjectionResult processStringLiteral(@NotNull PsiElement element,
                                                      @NotNull MultiHostRegistrar registrar,
                                                      @NotNull String prefix,
                                                      @NotNull String suffix,
                                                      boolean containsUnparsableFragment,
                                                      Language language) {
    if (element instanceof StringLiteralExpression) {
      StringLiteralExpression expr = (StringLiteralExpression)element;
      // Only an opening quote is skipped, so the walk starts at the first content token.
      ASTNode child = expr.getNode().getFirstChildNode(); // {quote}
      IElementType type = child.getElementType();
      if (type == chLDOUBLE_QUOTE || type == chLSINGLE_QUOTE) {
        child = child.getTreeNext();
      }
      boolean injected = false;
      // Each pass looks at one token and at the token after it, which decides the suffix of the
      // current chunk.
      while (child != null) { // expect {(literal|variable){quote}?}+
        ASTNode next = child.getTreeNext();
        type = next != null ? next.getElementType() : null;
        if (type == chRDOUBLE_QUOTE || type == chRSINGLE_QUOTE) {
          // Skipping the closing quote leaves next null at the end of the literal, so the final
          // chunk takes the caller's suffix.
          next = next.getTreeNext(); // skip {quote}
        }
        type = child.getElementType();
        if (literals.contains(type) || quotes.contains(type)) {
          // The range is relative to the host's text offset; a 5-character token at offset 101 in
          // a literal starting at 100 gives the range 1 to 6.
          int start = child.getStartOffset() - expr.getTextOffset();
          TextRange range = new TextRange(start, start + child.getTextLength());
          assert range.getLength() > 0;
          // Only the first registered chunk carries the caller's prefix. Later chunks
          // join on directly, so the prefix is not repeated.
          String chunkPrefix = injected ? "" : prefix;
          String chunkSuffix;
          // A following variable contributes its substitution or the placeholder, an escape
          // sequence contributes its raw text, and any other token contributes nothing.
          if (next != null) {
            IElementType nextElementType = next.getElementType();
            if (nextElementType == VARIABLE) {
              String interpolatedVariableSubstitution = getExtFragmentSubst(next, element, language);
              chunkSuffix = interpolatedVariableSubstitution != null ? interpolatedVariableSubstitution : SQL_USER_PARAMETER;
              containsUnparsableFragment = containsUnparsableFragment || interpolatedVariableSubstitution == null;
            }
            else if (nextElementType == ESCAPE_SEQUENCE) {
              chunkSuffix = next.getText();
            }
            else {
              chunkSuffix = "";
            }
          }
          else {
            chunkSuffix = suffix;
          }
          // Places are registered only on a valid host; otherwise injected stays false for this
          // chunk and the caller's prefix is still pending.
          if (expr.isValidHost()) {
            PhpInjectionInternalFragmentSubstProvider[] internalExtensions = PhpInjectionInternalFragmentSubstProvider.EP_NAME.getExtensions(expr.getProject());
            boolean isExtended = false;
            // The first provider returning a non-null collection ends the search; if that
            // collection is empty, isExtended stays false and the default place is registered.
            for (PhpInjectionInternalFragmentSubstProvider provider : internalExtensions) {
              Collection<Trinity<String, String, TextRange>> fragmentsSubstitutions =
                provider.getInternalFragmentsSubstitutions(expr.getProject(), child, Trinity.create(chunkPrefix, chunkSuffix, range), language);
              if (fragmentsSubstitutions == null) continue;
              for (Trinity<String, String, TextRange> substitution : fragmentsSubstitutions) {
                registrar.addPlace(substitution.first, substitution.second, expr, substitution.third);
                isExtended = true;
              }
              break;
            }
            if (!isExtended) {
              registrar.addPlace(chunkPrefix, chunkSuffix, expr, range);
            }
            injected = true;
          }
        }
        else if (type == VARIABLE) {
          containsUnparsableFragment = true;
        }
        child = next;
      }
      return new InjectionResult(injected, containsUnparsableFragment);
    }
    else if (element instanceof ParenthesizedExpression) {
      // A null argument falls through to EMPTY; otherwise the prefix and suffix pass through
      // unchanged.
      PhpPsiElement contained = ((ParenthesizedExpression)element).getArgument();
      if (contained != null) {
        return processStringLiteral(contained, registrar, prefix, suffix, containsUnparsableFragment, language);
      }
    }
    else if (element instanceof BinaryExpression) {
      BinaryExpression expr = (BinaryExpression)element;
      IElementType operation = expr.getOperationType();
      // For "SELECT " . $t, the left literal gets the substitution for $t as its suffix, or the
      // placeholder and the unparsable flag. When both operands hold literals, the substitution is
      // empty, so the outer prefix reaches only the left side and the outer suffix only the right
      // side.
      if (operation == opCONCAT) {
        PsiElement left = expr.getLeftOperand();
        PsiElement right = expr.getRightOperand();
        boolean isLeftString = isStringLiteralPart(left, null);
        boolean isRightString = isStringLiteralPart(right, null);
        InjectionResult result = InjectionResult.EMPTY;
        if (isLeftString) {
          // A null right operand gives an empty suffix rather than the placeholder.
          String rightSubstitution = !isRightString && right != null ? getExtFragmentSubst(right.getNode(), element, language) : "";
          String computedSuffix = rightSubstitution != null ? rightSubstitution : SQL_USER_PARAMETER;
          result = result.append(processStringLiteral(left, registrar, prefix, computedSuffix, containsUnparsableFragment || rightSubstitution == null, language));
        }
        if (isRightString) {
          // When only the right side holds a literal, the substitution for the left operand takes
          // the place of the caller's prefix.
          String leftSubstitution = !isLeftString && left != null ? getExtFragmentSubst(left.getNode(), element, language) : "";
          String computedPrefix = leftSubstitution != null ? leftSubstitution : SQL_USER_PARAMETER;
          result = result.append(processStringLiteral(right, registrar, computedPrefix, suffix, containsUnparsableFragment || leftSubstitution == null, language));
        }
        return result;
      }
    }
    return InjectionResult.EMPTY;
  }

  /**
   * Token kinds whose text is copied into the injected document; quote tokens left in the walk are
   * registered in the same way.
   */
  private static final TokenSet literals = TokenSet.create(STRING_LITERAL, STRING_LITERAL_SINGLE_QUOTE, HEREDOC_CONTENTS);
  private static final TokenSet quotes = TokenSet.create(chLDOUBLE_QUOTE, chRDOUBLE_QUOTE, chLSINGLE_QUOTE, chRSINGLE_QUOTE);

  /**
   * The first extension returning non-empty text wins; the default provider is asked only when
   * none does. The chosen text is unescaped, and null means nobody could supply a substitution.
   */
  @Nullable
  private static String getExtFragmentSubst(ASTNode node, PsiElement context, Language language) {
    PhpInjectionExternalFragmentSubstProvider[] extensions = PhpInjectionExternalFragmentSubstProvider.EP_NAME.getExtensions(context.getProject());
    String fragment = null;
    for (PhpInjectionExternalFragmentSubstProvider extension : extensions) {
      String subst = extension.getExtFragmentSubst(node, context, language);
      if (StringUtil.isNotEmpty(subst)) {
        fragment = subst;
        break;
      }
    }
    if (fragment == null) {
      fragment = DefaultSQLInPhpInjectionExternalFragmentSubstProvider.INSTANCE.getExtFragmentSubst(node, context, language);
    }
    return fragment != null ? StringUtil.unescapeStringCharacters(fragment) : null;
  }
}
